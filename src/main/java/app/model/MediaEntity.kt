package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.model2.CoverLoadingStatus

/** A media file of a document and whether it is on the device. */
@Entity(tableName = "media")
data class MediaEntity(
    @PrimaryKey
    val id: Long,
    val documentId: Long,
    val status: CoverLoadingStatus,
)
