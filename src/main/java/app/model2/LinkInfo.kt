package app.model2

import kotlinx.serialization.Serializable

/**
 * A link on a PDF page: where it points (a page number or a uri), where it sits on the page, and the
 * index of the page it is on.
 */
@Serializable
data class LinkInfo(val uri: String? = null, val page: Int = 0, val annotationBounds: Box, val pageIndex: Int = 0)
