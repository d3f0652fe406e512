package app.remote.dto

import kotlinx.serialization.Serializable

/** One hit of a library search on the server. */
@Serializable
data class SearchEntryDTO(
    val id: String? = null,
    val bestFragment: String? = null,
    val pageNumber: Int? = null,
    val path: String? = null,
    val pageIndex: Int? = null,
    val score: Float? = null,
    val termRanges: List<TermRangeDTO>? = null,
) {
    @Serializable
    data class TermRangeDTO(val start: Int? = null, val length: Int? = null)
}
