package dto

import kotlinx.serialization.Serializable

/** A publication as the server delivers it; the database keeps its id. */
@Serializable
data class PublicationDto(val id: Long)
