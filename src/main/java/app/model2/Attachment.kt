package app.model2

import kotlinx.serialization.Serializable

/** A file attached to an annotation, by its name and the uri it is kept at. */
@Serializable
data class Attachment(val name: String, val uri: String)
