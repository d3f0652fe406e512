/*
 * Holds the detail screen state for one media item, with its identifiers read from the saved
 * navigation arguments. When teaser is set, construction starts a coroutine that waits two
 * seconds, calls moveTask on the store, and stores either the returned player path or the error in
 * observable Compose state.
 */
package app.media.detail

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.TaskStore
import app.model2.Format
import result.LoadResult.LoadResultError
import result.LoadResult.LoadResultSuccess
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MediaDetailViewModel(
    private val mediaLibraryRepository: TaskStore,
    state: SavedStateHandle
) : ViewModel() {

    /**
     * A missing required key makes !! throw during construction; only teaser falls back to false.
     */
    val versionId: Long = state.get<Long>("version_id")!!
    val format: Format = state.get<Format>("format")!!
    val folderId: Long = state.get<Long>("folder_id")!!
    val title: String = state.get<String>("title")!!
    val teaser: Boolean = state.get<Boolean>("teaser") ?: false

    private val _uiState: MutableState<DetailUiState> = mutableStateOf(DetailUiState())
    val uiState: DetailUiState get() = _uiState.value

    init {
        if (teaser) {
            loadMedia()
        }
    }

    fun clearError() {
        _uiState.value = uiState.copy(error = null)
    }

    private fun loadMedia() {
        // Loading is shown during the two-second delay, and each copy keeps all other fields.
        _uiState.value = uiState.copy(isLoading = true)
        viewModelScope.launch {
            delay(2000)
            // Both branches clear isLoading.
            when (val result = mediaLibraryRepository.moveTask(
                versionId,
                format,
                folderId
            )) {
                is LoadResultSuccess -> _uiState.value = uiState.copy(
                    isLoading = false, playerPath = result.value
                )

                is LoadResultError -> _uiState.value = uiState.copy(
                    isLoading = false, error = result.error
                )
            }
        }
    }
}
