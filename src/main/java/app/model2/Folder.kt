package app.model2

import kotlinx.serialization.Serializable

/** A folder the reader files annotations in; an archived one is no longer listed. [id] is a UUID. */
@Serializable
data class Folder(val id: String, val title: String, val archived: Boolean = false)
