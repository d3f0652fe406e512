package app.model2

/** The progress of a version's download, as the downloads list shows it. */
data class LoadingInfo(
    val versionId: Long,
    val format: Format,
    val pagesDataLoaded: Boolean,
    val pdfIndexLoaded: Boolean,
    val pagesLoaded: Int,
    val pagesTotal: Int,
    val mediaLoaded: Int,
    val mediaTotal: Int,
    val htmlContentLoadingProgress: Int,
    val htmlIndexLoaded: Boolean,
    val postSyncInProgress: Boolean,
    val number: Int,
)
