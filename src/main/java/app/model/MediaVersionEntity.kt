package app.model

import androidx.room.Entity

/** A version that uses a media file. A media file goes once no version refers to it. */
@Entity(tableName = "media_versions", primaryKeys = ["mediaId", "versionId"])
data class MediaVersionEntity(
    val mediaId: Long,
    val versionId: Long,
)
