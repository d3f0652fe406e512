package app.search

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.SearchRepository
import app.error.AppError
import app.model2.SearchHistoryItem
import app.model2.SearchState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import result.LoadResult

/** The search of the library (no route arguments) or of one document's version (`document_id`, `version_id`). */
class SearchViewModel(private val searchRepository: SearchRepository, state: SavedStateHandle) : ViewModel() {
    private val documentId = state.get<Long>("document_id")
    private val versionId = state.get<Long>("version_id")

    /** The current search: on a document's screen only that version's hits, on the library's none of a document search. */
    val results: StateFlow<SearchState?> = searchRepository.observeSearchResults().map { search ->
        when {
            search == null -> null
            versionId == null -> search.takeIf { it.scope != SearchScope.DOCUMENT }
            else -> search.copy(results = search.results.filter { it.id == versionId })
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The queries searched, newest first. */
    val history: StateFlow<List<SearchHistoryItem>> =
        searchRepository.observeSearchHistory().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Why the last search failed; null after one that did not. */
    var error by mutableStateOf<AppError?>(null)
        private set

    init {
        // A document's screen opened anew (not back from a hit) starts a new search.
        if (versionId != null && state.get<Boolean>("restore") != true) {
            searchRepository.clearSearch()
            state.get<String>("query")?.let { search(it, QueryMode.SMART, SearchScope.DOCUMENT) }
        }
    }

    fun search(query: String, mode: QueryMode, scope: SearchScope) {
        viewModelScope.launch {
            val result = searchRepository.searchItems(query, mode, scope, documentId, versionId)
            error = (result as? LoadResult.LoadResultError)?.error
        }
    }

    fun forget(item: SearchHistoryItem) {
        viewModelScope.launch { searchRepository.deleteHistoryItem(item) }
    }

    fun clear() = searchRepository.clearSearch()
}
