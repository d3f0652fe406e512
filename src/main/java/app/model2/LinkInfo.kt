package app.model2

import kotlinx.serialization.Serializable

/** A link on a PDF page: where it points (a page or a uri) and where it sits on the page. */
@Serializable
data class LinkInfo(val uri: String? = null, val page: Int = 0, val annotationBounds: Box)
