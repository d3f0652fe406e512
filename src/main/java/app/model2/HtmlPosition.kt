package app.model2

import kotlinx.serialization.Serializable

/** A reading position in an HTML version: the spine item and the offset in it. */
@Serializable
data class HtmlPosition(val spineIndex: Int, val offset: Int)
