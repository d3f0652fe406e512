package app.model

import androidx.room.Embedded
import androidx.room.Relation

/**
 * The loading row is embedded without a prefix and reads query columns by bare name; the version
 * with its variants is the versions row whose id is the row's versionId.
 */
data class VersionWithLoadingInfoEntity(
    @Embedded
    val loadingInfo: VersionLoadingEntity,
    @Relation(parentColumn = "versionId", entityColumn = "id", entity = Version::class)
    val versionWithVariants: VersionWithVariantsEntity,
)
