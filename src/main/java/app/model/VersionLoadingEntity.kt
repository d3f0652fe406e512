/*
 * Room entity holding how far one version's content in one format has loaded: page and media
 * counters, HTML progress, index flags and a post-sync flag. The composite key on versionId and
 * format means a second row for the same pair replaces or conflicts with the first. The JvmName
 * annotations give the Boolean columns Java-style "is" getters, and toModel is the only path to
 * the LoadingInfo domain model.
 */
package app.model

import androidx.room.Entity
import app.model2.Format
import app.model2.LoadingInfo

/**
 * One row per version and format. Counters default to 0 and flags to false, so a freshly
 * inserted row reads as nothing loaded yet.
 */
@Entity(tableName = "versions_loading", primaryKeys = ["versionId", "format"])
data class VersionLoadingEntity(
    val versionId: Long,
    val format: Format,
    @get:JvmName("isPagesDataLoaded")
    val pagesDataLoaded: Boolean = false,
    @get:JvmName("isPdfIndexLoaded")
    val pdfIndexLoaded: Boolean = false,
    val pagesLoaded: Int = 0,
    val pagesTotal: Int = 0,
    val mediaLoaded: Int = 0,
    val mediaTotal: Int = 0,
    val htmlContentLoadingProgress: Int = 0,
    @get:JvmName("isHtmlIndexLoaded")
    val htmlIndexLoaded: Boolean = false,
    @get:JvmName("isPostSyncInProgress")
    val postSyncInProgress: Boolean = false,
    val number: Int = 0,
) {
    /**
     * Copies each column one-to-one into LoadingInfo, so a new column only reaches the model if a
     * matching argument is added here.
     */
    fun toModel() = LoadingInfo(
        versionId = versionId,
        format = format,
        pagesDataLoaded = pagesDataLoaded,
        pdfIndexLoaded = pdfIndexLoaded,
        pagesLoaded = pagesLoaded,
        pagesTotal = pagesTotal,
        mediaLoaded = mediaLoaded,
        mediaTotal = mediaTotal,
        htmlContentLoadingProgress = htmlContentLoadingProgress,
        htmlIndexLoaded = htmlIndexLoaded,
        postSyncInProgress = postSyncInProgress,
        number = number,
    )
}
