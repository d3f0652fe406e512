package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.remote.dto.LibraryDto

/** An item of the reader's library; remoteId is its id on the server. */
@Entity(tableName = "items")
data class ItemEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val remoteId: Long?,
    val title: String,
    val mimetype: String?,
) {
    companion object {
        /** A new local item for an entry of the remote library. */
        fun fromRemote(remote: LibraryDto) = ItemEntity(remoteId = remote.id, title = remote.title, mimetype = remote.mimetype)
    }
}
