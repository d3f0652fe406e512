package app.ui.annotations.viewmodel

import android.content.Context
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DocumentStore
import app.data.DocumentsRepository
import app.error.AppError
import app.model2.Annotation
import app.model2.Folder
import app.model2.Format
import app.source.SourceDescription
import app.ui.annotations.AnnotationActions
import app.ui.annotations.AnnotationItem
import app.ui.annotations.AnnotationsState
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** What the screen is asked to confirm or fill in for a folder. */
sealed class AnnotationsCommand(val folder: Folder) {
    class RenameFolder(folder: Folder) : AnnotationsCommand(folder)
    class CopyFolder(folder: Folder) : AnnotationsCommand(folder)
    class DeleteFolder(folder: Folder) : AnnotationsCommand(folder)
}

/** What an action asks the screen to show or do. */
sealed class AnnotationsEffect {
    data object Done : AnnotationsEffect()
    data class OpenFolder(val folder: Folder) : AnnotationsEffect()
    data class FolderInUse(val folder: Folder) : AnnotationsEffect()
    data object FolderUnused : AnnotationsEffect()
    data class ShowError(val error: AppError) : AnnotationsEffect()
}

/** Whether a folder holds annotations. */
data class FolderStatus(val isInUse: Boolean)

/**
 * The annotations tab, or the folder `annotation_folder_uuid`, or the detail of `annotation_uuid`: the
 * annotations with their sources, the folders not archived, filtered by the store's query; the folder
 * actions ([actions]) and the rows' select, share and remove.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class AnnotationsViewModel(
    val documentStore: DocumentStore,
    private val documentsRepository: DocumentsRepository,
    state: SavedStateHandle,
) : ViewModel() {
    val folderId: String? = state["annotation_folder_uuid"]
    private val annotationId: String? = state["annotation_uuid"]
    val actionState = MutableStateFlow<AnnotationsEffect?>(null)
    val command = MutableStateFlow<AnnotationsCommand?>(null)
    val loading = MutableStateFlow(false)
    val selectedFolderIds = MutableStateFlow<List<String>>(emptyList())
    val folders: Flow<List<Folder>> = documentStore.observeAnnotationFolders().map { folders -> folders.filterNot { it.archived } }

    /** The folder whose status is asked: the screen's, or the one last asked to be deleted. */
    private val statusFolderId = MutableStateFlow(folderId.orEmpty())
    val folderStatus: Flow<FolderStatus> =
        statusFolderId.flatMapLatest { documentStore.observeFolderAnnotations(it) }.map { FolderStatus(it.isNotEmpty()) }

    class AnnotationSource(val annotations: Flow<AnnotationsState>)

    private val sources = mutableMapOf<Long, SourceDescription>()

    /** The version an annotation was made in ([Annotation.documentId]), while the library holds it. */
    private suspend fun describe(versionId: Long): SourceDescription? = sources[versionId] ?: run {
        val document = documentsRepository.findDocument(versionId) ?: return null
        val version = documentsRepository.observeDocument(document.documentId).first()?.documents?.firstOrNull { it.id == versionId }
        SourceDescription(document.documentId, versionId, document.format ?: Format.PDF, version?.title ?: document.title, version?.language.orEmpty())
            .also { sources[versionId] = it }
    }

    val annotationSource = AnnotationSource(
        combine(folderId?.let(documentStore::observeFolderAnnotations) ?: documentStore.observeRecent(), folders, documentStore.query) { rows, folders, query ->
            fun String?.matches() = this != null && contains(query, ignoreCase = true)
            AnnotationsState(
                isFilterActive = query.isNotBlank(),
                filteredItems = rows.filter { it.draft.selectedText.matches() || it.note.matches() }.map { AnnotationItem(it, describe(it.documentId)) },
                filteredFolders = folders.filter { it.title.matches() },
                totalItemsCount = rows.size,
            )
        },
    )

    /** The route's annotation with its folders; null while it is not stored. */
    val detail = combine(documentStore.observeAll(), documentStore.observeAnnotationFolderIds(annotationId.orEmpty()), folders) { rows, ids, folders ->
        rows.firstOrNull { it.id == annotationId }?.let { it to folders.filter { folder -> folder.id in ids } }
    }

    fun resetState() {
        actionState.value = null
        command.value = null
    }

    fun dispatch(command: AnnotationsCommand) {
        if (command is AnnotationsCommand.DeleteFolder) statusFolderId.value = command.folder.id
        this.command.value = command
    }

    /** A new folder [title] holding the annotations of [folder]. */
    fun copyFolder(folder: Folder, title: String) {
        viewModelScope.launch {
            val copy = documentStore.createFolder(title)
            documentStore.observeFolderAnnotations(folder.id).first().forEach {
                documentStore.setAnnotationFolders(it, documentStore.observeAnnotationFolderIds(it.id).first() + copy.id)
            }
        }
    }

    fun annotationSelection() = this

    /** Selects the annotation for filing, its folders ticked. */
    fun selectAnnotation(annotation: Annotation) {
        viewModelScope.launch {
            selectedFolderIds.value = documentStore.observeAnnotationFolderIds(annotation.id).first()
            actions.selectAnnotation(annotation)
        }
    }

    fun lookupShare() = this

    /** Shares the annotation's text and note through the chooser. */
    fun share(context: Context, annotation: Annotation) {
        val text = listOfNotNull(annotation.draft.selectedText, annotation.note).joinToString("\n")
        context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
    }

    fun delete(annotation: Annotation) {
        viewModelScope.launch { documentStore.deleteAnnotation(annotation) }
    }

    val actions = AnnotationActions(this)
}
