/*
 * Serializable search result whose fields all default to null when absent.
 */
package app.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SearchResponseDTO(
    val entries: List<SearchEntryDTO>? = null,
    val sessionId: Long? = null,
    val totalHitCount: Int?= null
)
