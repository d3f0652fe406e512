/*
 * Builds the screen state for one document entry, either a single version or all versions of a
 * document, from the repository's document stream. The ids come from saved state, and each emitted
 * document is reduced to a DocumentItem, checked for a table of contents and emitted as
 * VersionUiState, or as null when the document or version is gone. The delete actions read the
 * latest state, so they do nothing until one has been emitted.
 */
package app.versions

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DocumentsRepository
import app.data.PageDataRepository
import app.library.filter.DocumentItem
import app.model2.Format
import app.model2.LoadingStatus
import app.repository.deleteDocumentItem
import app.util.DownloadSizes
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class VersionViewModel(
  private val documentsRepository: DocumentsRepository,
  private val documentFilesRepository: PageDataRepository,
  state: SavedStateHandle,
) : ViewModel() {
  /**
   * Reading the value as Number accepts an Int or a Long stored under the key, and a missing key
   * throws here when the view model is built.
   */
  val documentId = state.get<Number>("document_id")!!.toLong()
  val versionId = state.get<Number>("version_id")!!.toLong()

  private val documentFlow = documentsRepository.observeDocument(documentId)

  /**
   * Eagerly starts collecting as soon as the view model is created, so the initial null covers the
   * time before the first document arrives.
   */
  val uiState: StateFlow<VersionUiState?> =
    flow {
        documentFlow.collect { document ->
          if (document == null) {
            emit(null)
            return@collect
          }
          // A negative version id selects all versions of the document.
          val item =
            if (versionId >= 0L) {
              // A version that left the library (deleted here or by a sync) gives no state.
              val version = document.documents.firstOrNull { it.id == versionId } ?: run {
                emit(null)
                return@collect
              }
              DocumentItem(document, listOf(version))
            } else {
              DocumentItem(document, document.documents)
            }
          // Only a single-version item whose preferred variant has status LinkKindSimple is
          // checked, and a PDF with no loaded page range counts as false.
          val hasBookmarkPoints =
            if (item.isVersion && item.version.preferredVariant?.loadingStatus == LoadingStatus.LinkKindSimple) {
              when (item.version.preferredVariant?.format) {
                null -> false
                Format.PDF ->
                  documentFilesRepository.loadPageRange(
                    item.link.id,
                    item.version.id
                  )?.tocElements?.isNotEmpty() == true
                Format.HTML ->
                  documentFilesRepository.getHtmlToc(
                    item.link.id,
                    item.version.id
                  ).isNotEmpty()
              }
            } else {
              false
            }
          emit(VersionUiState(item, hasBookmarkPoints))
        }
      }
      .stateIn(viewModelScope, SharingStarted.Eagerly, null)

  fun deleteFiles() {
    val item = uiState.value?.item ?: return
    viewModelScope.launch {
      // Only versions whose preferred variant has status LinkKindSimple have their stored data
      // deleted, and the others are skipped.
      item.versions.forEach { version ->
        if (version.preferredVariant?.loadingStatus == LoadingStatus.LinkKindSimple) {
          documentFilesRepository.deleteVersionData(item.link.id, version.id, null)
        }
      }
    }
  }

  fun formatSize(item: DocumentItem): String =
    if (!item.isVersion) {
      DownloadSizes.productSizeText(item.link)
    } else {
      DownloadSizes.versionSizeText(item.version)
    }

  fun getItemName(item: DocumentItem): String =
    if (!item.isVersion) {
      item.link.title
    } else {
      item.version.titleShort
    }

  fun deleteVersion() {
    val item = uiState.value?.item ?: return
    viewModelScope.launch { documentsRepository.deleteDocumentItem(item) }
  }
}
