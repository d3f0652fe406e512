package app.remote.dto

import app.model2.DocumentLinkType
import kotlinx.serialization.Serializable

/** A version in the reader's library, with the formats it is listed under and the rights on each. */
@Serializable
data class LibraryDto(
    val id: Long,
    val labels: List<LabelDto>,
) {
    @Serializable
    data class LabelDto(val label: DocumentLinkType.LinkKind, val own: Boolean, val trial: Boolean)
}
