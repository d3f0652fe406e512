package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** An item of the reader's library; remoteId is its id on the server. */
@Entity(tableName = "items")
data class ItemEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val remoteId: Long?,
    val title: String,
    val mimetype: String?,
)
