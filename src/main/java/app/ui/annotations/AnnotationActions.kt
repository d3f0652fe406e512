/*
 * Holds the annotations screen's folder and selection actions on top of AnnotationsViewModel. The
 * selected annotation id is kept here and combined with the view model's annotations, folder ids
 * and documentStore query into one state flow. The action methods either dispatch commands, post
 * effects through actionState, or launch documentStore calls in viewModelScope, toggling loading
 * around export and download.
 */
package app.ui.annotations

import androidx.lifecycle.viewModelScope
import result.LoadResult
import app.model2.Annotation
import app.model2.Folder
import app.source.SourceFolders
import app.ui.annotations.viewmodel.AnnotationsCommand
import app.ui.annotations.viewmodel.AnnotationsEffect
import app.ui.annotations.viewmodel.AnnotationsViewModel
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AnnotationActions(val viewModel: AnnotationsViewModel) {
    /**
     * Only the id is stored, and state looks the annotation up again on every emission, so a stale
     * id simply yields an inactive filter.
     */
    private val selectedAnnotationId: MutableStateFlow<String?> = MutableStateFlow(null)

    private val queryFlow = viewModel.documentStore.query

    /**
     * combine emits only after all four flows have emitted, and until then state holds the default
     * AnnotationUiState.
     */
    val state: StateFlow<AnnotationUiState> = combine(
        viewModel.annotationSource.annotations,
        viewModel.selectedFolderIds,
        selectedAnnotationId,
        queryFlow,
    ) { state, folderIds, selectedAnnotationId, source ->
        val selectedItem = state.filteredItems?.firstOrNull { it.annotation.id == selectedAnnotationId }
        val selectedAnnotation = selectedItem?.annotation

        val filterState =
            if (selectedAnnotation == null) {
                FilterState.Inactive
            } else {
                FilterState.Active(
                    annotation = selectedAnnotation,
                    folders = SourceFolders.resolveFolders(folderIds = folderIds),
                )
            }

        AnnotationUiState(
            selectedFolderIds = folderIds,
            filterState = filterState,
            source = source,
        )
    }.stateIn(
        scope = viewModel.viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = AnnotationUiState(),
    )

    fun createFolder(title: String) {
        viewModel.viewModelScope.launch {
            viewModel.documentStore.createFolder(title)
            // Done is posted only after the createFolder call has returned.
            viewModel.actionState.value = AnnotationsEffect.Done
        }
    }

    fun deleteFolder(folder: Folder) {
        // NonCancellable keeps the deletion running even if viewModelScope is cancelled before it
        // finishes.
        viewModel.viewModelScope.launch(NonCancellable) {
            viewModel.documentStore.deleteFolder(folder)
        }
    }

    fun clearSelectedAnnotation() {
        selectedAnnotationId.value = null
    }

    fun openFolder(folder: Folder) {
        viewModel.resetState()
        viewModel.actionState.value = AnnotationsEffect.OpenFolder(folder)
    }

    fun requestFolderRename(folder: Folder) {
        viewModel.dispatch(AnnotationsCommand.RenameFolder(folder))
    }

    fun requestFolderCopy(folder: Folder) {
        viewModel.dispatch(AnnotationsCommand.CopyFolder(folder))
    }

    fun requestFolderDelete(folder: Folder) {
        viewModel.dispatch(AnnotationsCommand.DeleteFolder(folder))
    }

    fun selectAnnotation(annotation: Annotation) {
        selectedAnnotationId.value = annotation.id
    }

    fun checkFolderStatus(folder: Folder) {
        // resetState runs synchronously before the coroutine starts, so it happens before the
        // status effect is posted.
        viewModel.resetState()

        viewModel.viewModelScope.launch {
            // first() reads a single folderStatus value, so later changes are not observed and the
            // effect is posted once.
            val status = viewModel.folderStatus.first()
            if (status.isInUse) {
                viewModel.actionState.value = AnnotationsEffect.FolderInUse(folder)
            } else {
                viewModel.actionState.value = AnnotationsEffect.FolderUnused
            }
        }
    }

    fun updateAnnotationFolders(annotation: Annotation, folderIds: List<String>) {
        viewModel.viewModelScope.launch {
            viewModel.documentStore.setAnnotationFolders(annotation, folderIds)
        }
    }

    fun archiveFolder(folder: Folder) {
        viewModel.viewModelScope.launch {
            viewModel.documentStore.archiveFolder(folder)
        }
    }

    fun exportFolder(folder: Folder) {
        viewModel.viewModelScope.launch {
            viewModel.resetState()
            // loading is cleared after the result whether it succeeded or failed. Only an error
            // posts an effect, and success posts nothing.
            viewModel.loading.value = true

            val result = viewModel.documentStore.exportFolder(folder)
            if (result is LoadResult.LoadResultError) {
                viewModel.actionState.value = AnnotationsEffect.ShowError(result.error)
            }

            viewModel.loading.value = false
        }
    }

    fun downloadFolder(folder: Folder) {
        viewModel.viewModelScope.launch {
            // Unlike exportFolder, no resetState is called here before loading starts.
            viewModel.loading.value = true
            val result = viewModel.documentStore.downloadFolder(folder)

            if (result is LoadResult.LoadResultError) {
                viewModel.actionState.value = AnnotationsEffect.ShowError(result.error)
            }

            viewModel.loading.value = false
        }
    }

    fun updateFolderTitle(folder: Folder, title: String) {
        viewModel.viewModelScope.launch {
            // Only the title changes, and the copy keeps the folder's other fields.
            viewModel.documentStore.updateFolder(folder.copy(title = title))
        }
    }
}
