package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.model2.Format
import app.model2.LoadingInfo

/**
 * One row per version, keyed by versionId. Counters default to 0 and flags to false, so a freshly
 * inserted row reads as nothing loaded yet.
 */
@Entity(tableName = "version_loading")
data class VersionLoadingEntity(
    @PrimaryKey
    val versionId: Long,
    val format: Format,
    val pagesDataLoaded: Boolean = false,
    val pdfIndexLoaded: Boolean = false,
    val pagesLoaded: Int = 0,
    val pagesTotal: Int = 0,
    val mediaLoaded: Int = 0,
    val mediaTotal: Int = 0,
    val htmlContentLoadingProgress: Int = 0,
    val htmlIndexLoaded: Boolean = false,
    val postSyncInProgress: Boolean = false,
    val number: Int = 0,
) {
    /**
     * Copies every column one to one, so a new column needs a matching LoadingInfo field.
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
