package app.model2

import kotlinx.serialization.Serializable

/** An entry of a version's table of contents. */
@Serializable
data class TocElement(val title: String, val page: Int)
