package app.model2

/** A version with the info of its pages, in page order. */
data class VersionWithPagesModel(
    val version: DocumentVersion,
    val pages: List<MediaRef>,
)
