/*
 * Room result that loads a version together with its variant rows and page links, all matched by
 * versionId.
 */
package app.model

import androidx.room.Embedded
import androidx.room.Relation
import app.model2.VersionWithPagesModel

/**
 * Room fills formats and pages by matching Version.id against their versionId.
 */
data class VersionWithPagesEntity(
    @Embedded
    val version: Version,
    @Relation(parentColumn = "id", entityColumn = "versionId")
    val formats: List<VersionVariantEntity>,
    @Relation(parentColumn = "id", entityColumn = "versionId")
    val pages: List<PageLink>,
) {
    /**
     * Variants go through the shared VersionWithVariantsEntity.createModel, so versions map the
     * same way in both models. Pages are ordered by number before conversion because the relation
     * list arrives in no set order.
     */
    fun toModel(): VersionWithPagesModel {
        return VersionWithPagesModel(
            version = VersionWithVariantsEntity.createModel(version, formats),
            pages = this.sortPages().map { it.toModel() },
        )
    }
}
