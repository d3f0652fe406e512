/*
 * Holds one revision of a document with its variants; the flags are computed once at construction,
 * whereas preferredVariant reselects on every read.
 */
package app.model2

data class DocumentVersion(
    val id: Long,
    val documentId: Long,
    val revision: Int,
    val hasProduct: Boolean,
    val concurrentOnly: Boolean,
    val title: String,
    val titleShort: String,
    val subtitle: String?,
    val description: String?,
    val extension: String?,
    val edition: String?,
    val editionShort: String,
    val authors: String?,
    val isbn: String?,
    val shopUrl: String?,
    val toSale: Boolean,
    val pod: Boolean,
    val printShop: Boolean,
    val publisherName: String,
    val language: String,
    val series: String?,
    val type: DocumentType,
    val isFavorite: Boolean,
    val coverLoadingStatus: CoverLoadingStatus,
    val variants: List<DocumentVariant>,
) {

    val hasAvailableVariant = variants.any { it.isAvailable }
    val hasOwnedVariant = variants.any { it.isOwned }
    val hasAnyOwnedOrAvailableVariant = variants.any { it.isAvailable || it.isOwned }
    val isOwnedWithoutAvailable = !hasAvailableVariant && hasOwnedVariant
    /**
     * Also true when variants is empty, since all() holds for an empty list.
     */
    val hasOnlyDocumentVariants = variants.all { it.loadingStatus == LoadingStatus.LinkKindSimple }

    // Prefers available, then owned variants of the simple kind, and a PDF among them
    val preferredVariant: DocumentVariant
        get():
                DocumentVariant {
            var available = variants.filter { it.isAvailable }
            val owned = variants.filter { it.isOwned }

            // Takes the first non-empty list of: simple available, simple owned, any available,
            // any owned, all variants. E.g. an owned simple EPUB and an available non-simple PDF
            // give [EPUB].
            available = available
                .filter { it.loadingStatus == LoadingStatus.LinkKindSimple }
                .ifEmpty { owned.filter { it.loadingStatus == LoadingStatus.LinkKindSimple } }
                .ifEmpty { available }
                .ifEmpty { owned }
                .ifEmpty { variants }

            // PDF only wins within the chosen list; an empty variants list makes first() throw.
            return available.firstOrNull { it.format == Format.PDF } ?: available.first()
        }
}
