package app.model2

/** A publication of the library with its versions (a book with its editions, a journal with its issues). */
data class LinkCollection(
    val id: Long,
    val title: String,
    val titleShort: String?,
    val authors: String?,
    val isbn: String?,
    val description: String?,
    val documentType: DocumentType,
    val isOwned: Boolean,
    val isPreOrdered: Boolean,
    val categories: List<Long>,
    val coverLoadingStatus: CoverLoadingStatus,
    val documents: List<DocumentVersion>,
)
