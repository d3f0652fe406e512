package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.model2.CoverLoadingStatus

/** A page file of a document and whether it is on the device. Versions refer to it by PageLink. */
@Entity(tableName = "pages")
data class PageEntity(
    @PrimaryKey
    val id: Long,
    val documentId: Long,
    val status: CoverLoadingStatus,
)
