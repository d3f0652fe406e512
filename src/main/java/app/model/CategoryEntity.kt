package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A row of the categories table; [documentIds] is the JSON list of the documents in the category. */
@Entity(tableName = "categories")
data class CategoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val remoteId: Long?,
    val orderliness: Int,
    val name: String,
    val documentIds: String,
)
