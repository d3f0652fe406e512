package app.model2

import kotlinx.serialization.Serializable

/** A media link on a page of a PDF version. */
@Serializable
data class MediaRef(val pageId: Long, val uri: String)
