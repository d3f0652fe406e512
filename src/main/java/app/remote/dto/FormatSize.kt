package app.remote.dto

import app.model2.DocumentLinkType
import kotlinx.serialization.Serializable

/** The download size of one format of a version, in full and as a trial. */
@Serializable
data class FormatSize(
    val label: DocumentLinkType.LinkKind,
    val size: Long? = null,
    val trialSize: Long? = null,
)
