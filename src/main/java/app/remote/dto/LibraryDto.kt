package app.remote.dto

import app.model2.DocumentLinkType
import kotlinx.serialization.Serializable

/**
 * A version in the reader's library, with the formats it is listed under and the rights on each;
 * the library lists it as an item with a title and the MIME type of its main format.
 */
@Serializable
data class LibraryDto(
    val id: Long,
    val labels: List<LabelDto>,
    val title: String = "",
    val mimetype: String? = null,
) {
    @Serializable
    data class LabelDto(val label: DocumentLinkType.LinkKind, val own: Boolean, val trial: Boolean)
}
