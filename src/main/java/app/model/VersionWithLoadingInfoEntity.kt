package app.model

import androidx.room.Embedded

/**
 * Both parts are embedded without a prefix, so each reads query columns by bare name.
 */
data class VersionWithLoadingInfoEntity(
    @Embedded
    val loadingInfo: VersionLoadingEntity,
    @Embedded
    val versionWithVariants: VersionWithVariantsEntity,
)
