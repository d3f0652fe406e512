/*
 * Presents annotation picking, editing and drawing for a PDF reader page on top of
 * PdfReaderViewModel, keeping the current choice in a Compose state holder and saving changes
 * through the view model's document store. Taps go through click, which hit-tests the page's
 * stored annotations and puts the hit ones into the state. Text selections go through
 * applySelection or onWordsSelected, which reject a range that overlaps an existing annotation and
 * show a notice instead. Dialog and picker actions first make sure a selected annotation exists,
 * then copy it into one draft field, and the matching close or update method clears that field
 * again. Most store calls run in coroutines on the view model's scope, so the state changes they
 * make land after the calling method has returned.
 */
package app.pdf.annotation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.github.barteksc.pdfviewer.OnDrawListener
import com.github.barteksc.pdfviewer.PDFView
import drawing.AnnotationDrawer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import result.LoadResult
import app.model2.Annotation
import app.model2.AnnotationType
import app.model2.PdfWord
import reader.PdfReaderViewModel
import reader.ReaderState
import rules.AnnotationRules
import text.TextRanges
import ui.Dimens
import util.FileNames

/**
 * Reads the reader state, current page and text selection from the view model again on each call;
 * only the annotations flow is fixed to the values current when the presenter is built.
 */
class AnnotationPresenter(private val viewModel: PdfReaderViewModel) {

    /**
     * Single holder for selection, dialog and notice flags. Every change goes through setState
     * with a copy, and coroutines read it again after suspending instead of keeping an earlier
     * snapshot.
     */
    private val state = mutableStateOf(AnnotationUiState())

    /**
     * Version id and current page are read once here, so this flow stays bound to the page
     * current at construction; SharingStarted.Eagerly starts collecting at once, and the value is
     * an empty list until the first emission.
     */
    val annotations: StateFlow<List<Annotation>> = viewModel.documentStore()
        .observePageAnnotations(viewModel.versionId, viewModel.currentPage())
        .stateIn(viewModel.viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Wraps the store's draft stream so each emitted list arrives sorted; Lazily starts collecting
     * with the first subscriber and then keeps running in the view model scope.
     */
    val drafts: StateFlow<List<Annotation>> =
        AnnotationFlowMapper(viewModel.documentStore().observeDrafts())
            .stateIn(viewModel.viewModelScope, SharingStarted.Lazily, emptyList())

    fun getState(): AnnotationUiState = state.value

    /**
     * Set when a new or moved range would overlap a stored annotation; dismissOverlapNotice clears
     * it.
     */
    private fun showOverlapNotice() {
        setState(getState().copy(isOverlapNoticeVisible = true))
    }

    private fun setState(value: AnnotationUiState) {
        state.value = value
    }

    /**
     * This and the five methods below share one pattern: once a selected annotation is ensured, it
     * is copied into a single draft field, which the matching close or update method sets back to
     * null.
     */
    fun editTitle() {
        applyStateUpdate { current ->
            current.copy(titleDraft = current.selectedAnnotation)
        }
    }

    fun pickImage() {
        applyStateUpdate { current ->
            current.copy(imageDraft = current.selectedAnnotation)
        }
    }

    fun editNote() {
        applyStateUpdate { current ->
            current.copy(noteDraft = current.selectedAnnotation)
        }
    }

    fun pickImport() {
        applyStateUpdate { current ->
            current.copy(importDraft = current.selectedAnnotation)
        }
    }

    fun editFolders() {
        applyStateUpdate { current ->
            current.copy(foldersDraft = current.selectedAnnotation)
        }
    }

    fun pickAttachment() {
        applyStateUpdate { current ->
            current.copy(attachmentDraft = current.selectedAnnotation)
        }
    }

    /**
     * Runs the update in a coroutine, because creating an annotation from the text selection may
     * suspend on store calls before the draft can be set.
     */
    private fun applyStateUpdate(update: (AnnotationUiState) -> AnnotationUiState) {
        viewModel.viewModelScope.launch {
            val current = getState()
            // With no annotations in the state, the text selection is first turned into a new
            // annotation; a false result means it overlapped one, and the update is dropped with
            // the notice shown.
            if (!current.hasAnnotations
                && !viewModel.presenter().applySelection()
            ) return@launch
            // State is read again rather than reusing current, since applySelection replaced the
            // annotations and selected index while suspended.
            setState(update(getState()))
            viewModel.refresh()
        }
    }

    /**
     * Recolors the selected annotation when one is shown, otherwise creates an annotation from the
     * selected words. Returns false only when the new range overlaps a stored annotation.
     */
    private suspend fun applySelection(type: AnnotationType = AnnotationType.defaultColor()): Boolean {
        val uiState = viewModel.readerState()
        val selectedWords = viewModel.textSelection().state.selectedWords
        // Nothing loaded or nothing selected counts as success, so callers go on with the state as
        // it is.
        if (!(uiState is ReaderState.ReaderStateLoaded && selectedWords.isNotEmpty())) return true
        if (getState().hasAnnotations) {
            val current = getState().selectedAnnotation ?: return true
            val draft = current.copy(type = type)
            viewModel.documentStore().saveDocumentMeta(draft)
            // A null selectedIndex falls back to slot 0, and the recolored copy replaces the entry
            // in place.
            val annotations = getState().annotations
                .toMutableList()
                .apply { set(getState().selectedIndex ?: 0, draft) }
            setState(getState().copy(annotations = annotations))
            return true
        } else {
            // Both indices refer to the current page's word list, and both start and end page are
            // the current page.
            val pageIndex = viewModel.currentPage()
            // A word equals another only with the same boxes, so indexOf finds the selected
            // occurrence even of a repeated word, and a word not found gives -1.
            val startIndex = uiState.pageText().words().indexOf(selectedWords.first())
            val endIndex = uiState.pageText().words().indexOf(selectedWords.last())
            // Checked against every annotation the flow holds for its page; the first overlap
            // stops the loop before anything is written.
            for (annotation in annotations.value) {
                if (AnnotationRules.overlapsRange(
                        annotation.draft,
                        pageIndex,
                        pageIndex,
                        startIndex,
                        endIndex
                    )
                ) {
                    showOverlapNotice()
                    return false
                }
            }
            val newAnnotation = viewModel.documentStore().createAnnotation(
                viewModel.versionId,
                pageIndex,
                pageIndex,
                startIndex,
                endIndex,
                type,
                TextRanges.joinText(selectedWords)
            )
            // The new annotation becomes the only entry, with one empty folder list beside it so
            // folders stays aligned index for index with annotations.
            setState(
                getState().copy(
                    annotations = listOf(newAnnotation),
                    folders = listOf(emptyList()),
                    selectedIndex = 0
                )
            )
            // If the source flow's first value is true the method stops here; otherwise it waits
            // for the first save result and calls onSaved only when that result is saved.
            if (viewModel.annotationSource().flow().first()) return true
            val result = viewModel.saveSource().results().first()
            if (result.isSaved) viewModel.onSaved()
            return true
        }
    }

    /**
     * Moves the selected annotation to the newly selected words on the current page. Returns false
     * only on overlap; not loaded, no words or no selected annotation all give true with nothing
     * changed.
     */
    fun onWordsSelected(selectedWords: List<PdfWord>): Boolean {
        val uiState = viewModel.readerState()
        if (uiState !is ReaderState.ReaderStateLoaded) return true

        val annotation = getState().selectedAnnotation
        if (annotation != null && selectedWords.isNotEmpty()) {
            val startIndex = uiState.pageText().words().indexOf(selectedWords.first())
            val endIndex = uiState.pageText().words().indexOf(selectedWords.last())
            val pageIndex = viewModel.currentPage()
            val updatedDraft = annotation.draft.copy(
                startPage = pageIndex,
                endPage = pageIndex,
                startChar = startIndex,
                endChar = endIndex,
                selectedText = TextRanges.joinText(selectedWords)
            )
            for (other in annotations.value) {
                // The annotation being edited is skipped by id, so its old range cannot block its
                // new one.
                if (other.id != updatedDraft.annotationId &&
                    AnnotationRules.overlapsDraft(
                        other.draft,
                        updatedDraft
                    )
                ) {
                    showOverlapNotice()
                    return false
                }
            }
            val updatedAnnotation = annotation.copy(draft = updatedDraft)
            // Overlap is decided before returning, but the store write and list update happen
            // later in the coroutine, and selectedIndex is read at that later time.
            viewModel.viewModelScope.launch {
                viewModel.documentStore().updateDraft(updatedDraft)
                val updatedAnnotations = getState().annotations
                    .toMutableList()
                    .apply { set(getState().selectedIndex ?: 0, updatedAnnotation) }
                setState(getState().copy(annotations = updatedAnnotations))
            }
        }
        return true
    }

    fun dismissOverlapNotice() {
        setState(getState().copy(isOverlapNoticeVisible = false))
    }

    /**
     * Expects attachmentTarget to be set when the coroutine runs, since !! throws otherwise; the
     * picker draft is cleared only after the store call returns.
     */
    fun updateAttachment(uri: Uri) {
        viewModel.viewModelScope.launch {
            val annotation = getState().attachmentTarget!!
            viewModel.documentStore().replaceDocumentUri(annotation.id, uri)
            setState(getState().copy(attachmentDraft = null))
        }
    }

    /**
     * Hit-tests a tap in screen coordinates against the marked words of each annotation on the
     * current page. Returns true when the tap selected or cycled annotations.
     */
    fun click(x: Float, y: Float): Boolean {
        val uiState = viewModel.readerState()
        if (uiState !is ReaderState.ReaderStateLoaded) return false

        val clicked = arrayListOf<Annotation>()
        // Keeps the marked words of every annotation scanned, hit or not, so a later word
        // selection can reuse them.
        val rectMap = linkedMapOf<Annotation, List<PdfWord>>()
        val pageIndex = viewModel.currentPage()

        search@ for (annotation in annotations.value) {
            val rects = TextRanges.markedWords(annotation, pageIndex, uiState.pageText().words())
            rectMap[annotation] = rects
            for (txtRect in rects) {
                for (box in txtRect.boxes) {
                    // Each word box is mapped to screen coordinates and grown by 8 dp on every
                    // side, so a tap just outside the text still counts.
                    val screenRect = viewModel.pageState.position.toRect(box)
                    val radius = Dimens.dpToPx(8f)
                    screenRect.set(
                        screenRect.left - radius,
                        screenRect.top - radius,
                        screenRect.right + radius,
                        screenRect.bottom + radius
                    )
                    if (screenRect.contains(x, y)) {
                        clicked += annotation
                        // Moves on to the next annotation after its first hit box, so each
                        // annotation is added at most once.
                        continue@search
                    }
                }
            }
        }
        // List equality: a tap hitting exactly the annotations already shown cycles among them.
        // Example: three hits with selectedIndex 2 gives (2 + 1) % 3 = 0, back to the first. One
        // hit, or no hits while none are shown, returns false.
        if (clicked == getState().annotations) {
            if (clicked.size > 1) {
                val nextIndex =
                    ((getState().selectedIndex ?: 0) + 1) % clicked.size
                setState(getState().copy(selectedIndex = nextIndex))
                val highlightRects = rectMap[clicked[nextIndex]] ?: emptyList()
                if (highlightRects.isNotEmpty()) {
                    // selectedAnnotation is read after the index change, so the editable flag
                    // belongs to the newly chosen annotation.
                    viewModel.textSelection()
                        .selectWords(
                            highlightRects,
                            getState().selectedAnnotation?.isEditable() ?: false
                        )
                }
                return true
            } else {
                return false
            }
        }
        if (clicked.isNotEmpty()) {
            // Folder ids are fetched one annotation at a time from each flow's first value, so
            // folderLists matches clicked index for index.
            viewModel.viewModelScope.launch {
                val folderLists = clicked.map {
                    viewModel.documentStore().observeAnnotationFolderIds(it.id).first()
                }
                setState(
                    getState().copy(
                        annotations = clicked,
                        folders = folderLists,
                        selectedIndex = 0
                    )
                )

                val highlightRects = rectMap[clicked[0]] ?: emptyList()
                if (highlightRects.isNotEmpty()) {
                    viewModel.textSelection()
                        .selectWords(
                            highlightRects,
                            getState().selectedAnnotation?.isEditable() ?: false
                        )
                }
            }
            // Returns true at once; the state and word selection change only when the coroutine
            // finishes.
            return true
        }
        return false
    }

    fun setAnnotationType(type: AnnotationType) {
        // The Boolean from applySelection is ignored, so an overlap here only shows the notice.
        viewModel.viewModelScope.launch { applySelection(type) }
    }

    fun moveToFolders(annotation: Annotation, folderUuids: List<String>) {
        viewModel.viewModelScope.launch {
            // The folder dialog is closed before the store write starts, not after it completes.
            setState(getState().copy(foldersDraft = null))
            viewModel.documentStore().setAnnotationFolders(annotation, folderUuids)
        }
    }

    fun shareAnnotations(context: Context) {
        // With an annotation shown, its stored pages, text and folder ids are shared; the folder
        // ids are fetched first inside the coroutine.
        if (getState().hasAnnotations) {
            viewModel.viewModelScope.launch {
                val annotation = getState().selectedAnnotation!!
                val folders = viewModel.documentStore()
                    .observeAnnotationFolderIds(annotation.id)
                    .first()
                AnnotationRules.shareAnnotations(
                    context,
                    viewModel.fileInfo().uri(),
                    viewModel.settings().document().name(),
                    annotation.draft.startPage,
                    annotation.draft.endPage,
                    annotation.draft.selectedText,
                    folders
                )
            }
        } else {
            // Without annotations the current text selection is shared, passing the current page
            // index plus one as both pages, e.g. index 4 gives 5; the other branch passes stored
            // pages unchanged.
            AnnotationRules.shareSelection(
                context,
                viewModel.fileInfo().uri(),
                viewModel.settings().document().name(),
                viewModel.currentPage() + 1,
                viewModel.currentPage() + 1,
                TextRanges.joinText(viewModel.textSelection().state.selectedWords)
            )
        }
    }

    fun updateTitle(title: String) {
        viewModel.viewModelScope.launch {
            // Only the title text is passed to the store; no annotation id goes with it.
            viewModel.documentStore().setTitle(title)
        }
    }

    fun updateImage(uri: Uri) {
        viewModel.viewModelScope.launch {
            // Expects imageTarget to be set when the coroutine runs, since !! throws otherwise;
            // the draft is cleared after the store call returns.
            val annotation = getState().imageTarget!!
            viewModel.documentStore().addDocument(annotation.id, uri)
            setState(getState().copy(imageDraft = null))
        }
    }

    fun updateNote(note: String) {
        viewModel.viewModelScope.launch {
            // Same precondition with noteTarget; the note dialog stays open until setNote returns.
            val annotation = getState().noteTarget!!
            viewModel.documentStore().setNote(annotation.id, note)
            setState(getState().copy(noteDraft = null))
        }
    }

    fun loadImage(uri: Uri) {
        viewModel.viewModelScope.launch {
            // A null display name becomes an empty one so the upload still runs.
            val name = FileNames.displayName(uri, viewModel.contentResolver()) ?: ""
            val annotation = getState().importTarget!!
            val result = viewModel
                .documentStore()
                .uploadDocument(annotation.id, name, uri)
            // An error is kept in the state for display, and the import draft is cleared whether
            // the upload failed or not.
            if (result is LoadResult.LoadResultError) {
                setState(getState().copy(error = result.error))
            }
            setState(getState().copy(importDraft = null))
        }
    }

    /**
     * Returns true only when annotations were shown and are now cleared; otherwise the state stays
     * as it is.
     */
    fun clearSelectedAnnotations(): Boolean {
        if (getState().hasAnnotations) {
            setState(
                getState().copy(
                    annotations = emptyList(),
                    folders = emptyList(),
                    selectedIndex = null
                )
            )
            return true
        }
        return false
    }

    fun closeTitleDialog() {
        setState(getState().copy(titleDraft = null))
    }

    fun closeImagePicker() {
        setState(getState().copy(imageDraft = null))
    }

    fun closeNoteDialog() {
        setState(getState().copy(noteDraft = null))
    }

    fun closeImportPicker() {
        setState(getState().copy(importDraft = null))
    }

    fun closeFoldersDialog() {
        setState(getState().copy(foldersDraft = null))
    }

    fun closeAttachmentPicker() {
        setState(getState().copy(attachmentDraft = null))
    }

    fun dismissError() {
        setState(getState().copy(error = null))
    }

    fun deleteCurrentAnnotation() {
        getState().selectedAnnotation?.let { current ->
            viewModel.viewModelScope.launch {
                // Only the store entry is deleted; the annotations in the UI state stay until a
                // later setState replaces them.
                viewModel.documentStore().deleteAnnotation(current)
            }
        }
    }

    fun hideColorPicker() {
        setState(getState().copy(isColorMenuVisible = false))
    }

    fun showColorPicker() {
        setState(getState().copy(isColorMenuVisible = true))
    }

    /**
     * Draw listener that paints the annotations of the current page.
     */
    fun createOverlay(view: PDFView, paint: Paint): OnDrawListener {
        // Runs on every redraw, building one AnnotationDrawer per annotation in the flow with the
        // current zoom and page words, flagged when its id matches the selected one; all drawers
        // share the given paint.
        return OnDrawListener { canvas: Canvas ->
            val uiState = viewModel.readerState()
            if (uiState is ReaderState.ReaderStateLoaded) {
                for (annotation in annotations.value) {
                    val overlay = AnnotationDrawer(
                        view,
                        viewModel.pageState.position.zoom,
                        annotation,
                        annotation.id == getState().selectedAnnotation?.id,
                        uiState.pageText().words(),
                        viewModel.currentPage(),
                        paint
                    )
                    overlay.draw(canvas)
                }
            }
        }
    }

    /**
     * Flow that forwards each upstream list sorted, without buffering or changing how many lists
     * are emitted.
     */
    class AnnotationFlowMapper(private val upstream: Flow<List<Annotation>>) :
        Flow<List<Annotation>> {

        override suspend fun collect(collector: FlowCollector<List<Annotation>>) {
            upstream.collect(AnnotationFlowCollector(collector))
        }

        class AnnotationFlowCollector(
            private val downstream: FlowCollector<List<Annotation>>
        ) : FlowCollector<List<Annotation>> {
            override suspend fun emit(value: List<Annotation>) {
                // sortedWith is stable, so annotations the default comparator ranks equal keep the
                // order that sortedByPage gave them.
                downstream.emit(
                    AnnotationRules.sortedByPage(value)
                        .sortedWith(AnnotationRules.defaultComparator())
                )
            }
        }
    }
}
