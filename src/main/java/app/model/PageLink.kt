package app.model

import androidx.room.Entity
import app.model2.MediaRef

/** A page of a version: its page id, its number in the version and its page info. */
@Entity(tableName = "pageToVersion", primaryKeys = ["versionId", "number"])
data class PageLink(
    val pageId: Long,
    val versionId: Long,
    val number: Int,
    val info: MediaRef,
) {
    fun toModel(): MediaRef = info
}
