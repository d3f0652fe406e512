package reader

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DocumentsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import result.LoadResult

/** The link that shares page `currentPage` (an index) of version `version_id`, once the server answers. */
class PageShareViewModel(documentsRepository: DocumentsRepository, state: SavedStateHandle) : ViewModel() {
    /**
     * Stays null until the repository answers, then holds either the link or the error.
     */
    private val link = MutableStateFlow<LoadResult<String>?>(null)
    val result: StateFlow<LoadResult<String>?> = link

    init {
        // version_id is read as any Number, so either an Int or a Long saved argument works; a
        // missing argument throws.
        val versionId = state.get<Number>("version_id")!!.toLong()
        val page = state.get<Int>("currentPage")!!
        // The fetch runs once, at creation. currentPage is an index, so page + 1 is requested; for
        // example, index 4 asks for page 5.
        viewModelScope.launch { link.value = documentsRepository.fetchContent(versionId, page + 1) }
    }
}
