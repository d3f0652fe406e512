/*
 * Room entity for one format variant of a version. createVariants builds rows from the remote
 * library and metadata DTOs, and toVariant turns a row back into the PDF or HTML DocumentVariant
 * its format calls for.
 */
package app.model

import androidx.room.Entity
import app.model2.DocumentLinkType
import app.model2.DocumentVariant
import app.model2.Format
import app.model2.HtmlPosition
import app.model2.LoadingStatus
import app.remote.dto.LibraryDto
import app.remote.dto.VersionMetadataDTO

@Entity(tableName = "version_variants", primaryKeys = ["versionId", "format"])
data class VersionVariantEntity(
    val versionId: Long,
    val format: Format,
    @get:JvmName("isOwn")
    val own: Boolean,
    @get:JvmName("isTrial")
    val trial: Boolean,
    val size: Long?,
    val trialSize: Long?,
    val loadingStatus: LoadingStatus,
    val numberOfPages: Long?, // PDF specific
    val lastPage: Int?, // PDF specific
    val lastHtmlPosition: HtmlPosition?, // HTML specific
) {
    companion object {
        /**
         * Builds one entity per kept label. size and trialSize come from the first formatSizes
         * entry with the same label, or stay null if none matches. Every new row starts as
         * LinkKindComplex with no last page or HTML position.
         */
        fun createVariants(
            libraryDTO: LibraryDto,
            metadataDTO: VersionMetadataDTO,
            formatsFilter: Set<DocumentLinkType.LinkKind>? = null
        ): List<VersionVariantEntity> {
            // A null filter keeps every label, while an empty set keeps none and yields an empty
            // list.
            return (if (formatsFilter == null) {
                libraryDTO.labels
            } else {
                libraryDTO.labels.filter { formatsFilter.contains(it.label) }
            }).map { labelDTO ->
                val page = metadataDTO.formatSizes.firstOrNull { it.label == labelDTO.label }
                // A label whose format is null throws IllegalArgumentException, which aborts the
                // whole list. A page count of 0 or less is stored as null.
                VersionVariantEntity(
                    versionId = libraryDTO.id,
                    format = labelDTO.label.format ?: throw IllegalArgumentException("Can't create version variant entity: unsupported format: ${labelDTO.label}."),
                    own = labelDTO.own,
                    trial = labelDTO.trial,
                    size = page?.size,
                    trialSize = page?.trialSize,
                    loadingStatus = LoadingStatus.LinkKindComplex,
                    numberOfPages = metadataDTO.numberOfPages.takeIf { it > 0 },
                    lastPage = null,
                    lastHtmlPosition = null,
                )
            }
        }
    }

    /**
     * The when lists no else branch, so a new Format value must get its own case here.
     * numberOfPages and lastPage feed only the PDF case, where null becomes 0, so a stored count
     * of 0 reads back as 0.
     */
    fun toVariant() = when (format) {
        Format.PDF -> DocumentVariant.PdfVariant(
            versionId = versionId,
            own = own,
            trial = trial,
            size = size,
            trialSize = trialSize,
            loadingStatus = loadingStatus,
            numberOfPages = numberOfPages ?: 0,
            lastPage = lastPage ?: 0,
        )

        // HTML keeps a null position as null, unlike the PDF defaults.
        Format.HTML -> DocumentVariant.HtmlVariant(
            versionId = versionId,
            own = own,
            trial = trial,
            size = size,
            trialSize = trialSize,
            loadingStatus = loadingStatus,
            lastPosition = lastHtmlPosition,
        )
    }
}
