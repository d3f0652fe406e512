/*
 * Pairs a version row with its variant rows and flattens both into a DocumentVersion. The mapping
 * sits in the companion's createModel so that callers holding a version and its variants
 * separately, such as VersionWithPagesEntity, produce the same model.
 */
package app.model

import androidx.room.Embedded
import androidx.room.Relation
import app.model2.DocumentVersion

data class VersionWithVariantsEntity(
    @Embedded
    val version: Version,
    @Relation(parentColumn = "id", entityColumn = "versionId")
    val variants: List<VersionVariantEntity>,
) {
    fun toModel(): DocumentVersion {
        return createModel(version, variants)
    }

    companion object {
        /**
         * Copies the version's fields across, mapping only type through documentType. Variants
         * keep their list order, and an empty list gives a version with no variants.
         */
        fun createModel(version: Version, variants: List<VersionVariantEntity>): DocumentVersion {
            return DocumentVersion(
                id = version.id,
                documentId = version.documentId,
                revision = version.revision,
                hasProduct = version.hasProduct,
                concurrentOnly = version.concurrentOnly,
                title = version.title,
                titleShort = version.titleShort,
                subtitle = version.subtitle,
                description = version.description,
                extension = version.extension,
                edition = version.edition,
                editionShort = version.editionShort,
                authors = version.authors,
                isbn = version.isbn,
                shopUrl = version.shopUrl,
                toSale = version.toSale,
                pod = version.pod,
                printShop = version.printShop,
                publisherName = version.publisherName,
                language = version.language,
                series = version.series,
                type = version.type.documentType,
                isFavorite = version.isFavorite,
                coverLoadingStatus = version.coverLoadingStatus,
                variants = variants.map { it.toVariant() }
            )
        }
    }
}
