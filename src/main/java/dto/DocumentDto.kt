package dto

import kotlinx.serialization.Serializable

/** A document as the server delivers it; the database keeps its id. */
@Serializable
data class DocumentDto(val id: Long)
