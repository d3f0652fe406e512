/*
 * Serializable search parameters: a query, an optional versions list, nullable sort modes and
 * preferred formats.
 */
package app.remote.dto

import app.model2.Format
import kotlinx.serialization.Serializable

@Serializable
data class SearchRequestDTO(
    val query: String,
    val versions: List<Long>? = null,
    val sortPublications: SortPublications?,
    val sortResult: SortResult?,
    val preferredFormats: List<Format>
)
