package app.model2

import app.search.QueryMode
import app.search.SearchScope

/** One hit of a search: where it is and the text around it. */
data class SearchResult(
    val fragment: String,
    val number: Int?,
    val path: String?,
    val pageIndex: Int,
    val score: Float,
    val ranges: List<TermRange>,
    val fragments: List<String>?,
    val id: Long,
    val title: String,
    val titleShort: String,
    val documentId: Long,
    val editionShort: String,
    val terms: List<String>?,
    val format: Format,
)

/** A found term in a fragment. */
data class TermRange(val start: Int, val length: Int)

/** A version searched in. */
data class IdRange(val documentId: Long, val versionId: Long)

/** The current search: what was asked, where, and what was found. */
data class SearchState(
    val query: String,
    val ranges: List<IdRange>,
    val results: List<SearchResult>,
    val mode: QueryMode,
    val scope: SearchScope,
)
