package app.remote.dto

import dto.RemoteDocument
import kotlinx.serialization.Serializable

/** A publication as the permissions name it: its documents and the library items it belongs to. */
@Serializable
data class RemoteRef(
    val id: Long,
    val version: Int,
    val title: String,
    val description: String?,
    val documents: List<RemoteDocument>,
    val itemIds: List<Long>,
)
