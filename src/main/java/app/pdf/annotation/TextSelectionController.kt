package app.pdf.annotation

import android.graphics.Paint
import androidx.compose.runtime.mutableStateOf
import app.model2.PdfWord
import com.github.barteksc.pdfviewer.OnDrawListener
import com.github.barteksc.pdfviewer.PDFView
import drawing.TextRangeDrawer
import geometry.Geometry
import androidx.compose.ui.geometry.Offset
import reader.PdfReaderViewModel
import reader.ReaderState
import ui.Dimens

/**
 * Manages text selection state and drawing.
 *
 * **Responsibilities:**
 * - Word hit detection (tap to select word)
 * - Selection state management (selectedWords, carriages, offsets)
 * - Drawing selection highlights with carriages on PDFViewer canvas
 */
class TextSelectionController(private val viewModel: PdfReaderViewModel) {

    // Observable selection state
    private val _state = mutableStateOf(SelectionState())
    /**
     * Reads go through Compose state, so anything observing this is updated when the state is
     * replaced.
     */
    val state: SelectionState get() = _state.value

    /**
     * The whole state object is replaced each time; callers copy it to keep the other fields.
     */
    private fun updateState(newState: SelectionState) {
        _state.value = newState
    }

    // ----- View creators -----

    /**
     * Creates selection highlight drawer.
     *
     * Draws the selection highlight with carriages (draggable endpoints) on the current page.
     *
     * @param view PDF view the selection is drawn on
     * @param paint Paint for drawing selection areas
     * @return OnDrawListener that draws selection highlights
     */
    fun createSelectionDrawer(view: PDFView, paint: Paint): OnDrawListener {
        // Selection state is read at draw time, so carriage changes show on the next draw.
        return OnDrawListener { canvas ->
            TextRangeDrawer(
                renderer = view,
                pageIndex = viewModel.currentPage(),
                words = state.selectedWords,
                stripBoxes = !viewModel.settings().mode.isReadOnly,
                showCarriages = state.showCarriages,
                startCarriageXY = state.leftCarriageOffset,
                endCarriageXY = state.rightCarriageOffset,
                paint = paint
            ).draw(canvas)
        }
    }

    // ----- State management actions -----

    /**
     * Selects a single word at the given coordinates.
     *
     * Checks all words on the current page and selects the one closest to the
     * tap point within the tolerance.
     *
     * @param x Screen X coordinate
     * @param y Screen Y coordinate
     * @return true if a word was selected, false otherwise
     */
    fun selectWordAt(x: Float, y: Float): Boolean {
        // No selection is possible until the reader is loaded.
        val loaded = viewModel.readerState() as? ReaderState.ReaderStateLoaded ?: return false
        // higher value = further away, lower = closer
        var bestDist = Dimens.dpToPx(8f)
        var bestWord: PdfWord? = null

        loaded.pageText().words().forEach { word ->
            word.boxes.forEach { box ->
                val rect = viewModel.pageState.position.toRect(box)
                // The arguments are the gaps on each side of the box. Each is negative when the
                // tap is inside on that axis.
                val distance = Geometry.distance(rect.left - x, x - rect.right, rect.top - y, y - rect.bottom)
                // A word with several boxes is judged by its nearest box. On equal distance the
                // earlier box is kept.
                if (distance < bestDist) {
                    bestWord = word
                    bestDist = distance
                }
            }
        }

        return bestWord?.let {
            // Carriage visibility is passed as null, so it stays as it was.
            selectWords(listOf(it))
            true
        } ?: false
    }

    /**
     * Updates selected words and optionally shows carriages.
     *
     * Carriage offsets are kept; a null showCarriages keeps the current value.
     *
     * @param words List of words to highlight
     * @param showCarriages true to show draggable carriages at endpoints
     */
    fun selectWords(
        words: List<PdfWord>,
        showCarriages: Boolean? = null,
    ) {
        updateState(
            state.copy(
                selectedWords = words,
                showCarriages = showCarriages ?: state.showCarriages,
            )
        )
    }

    /**
     * Shows the selection carriages.
     */
    fun showCarriages() {
        // Only shows the carriages; the selected words are left unchanged.
        updateState(state.copy(showCarriages = true))
    }

    /**
     * Clears all selections.
     *
     * Resets state to default (no words, no carriages).
     *
     * @return true if selection was cleaned, false if there were no changes
     */
    fun clearSelection(): Boolean {
        // With no selected words, visible carriages or stored offsets stay as they are and false
        // is returned.
        if (state.selectedWords.isNotEmpty()) {
            updateState(SelectionState())
            return true
        }
        return false
    }

    /**
     * Updates the left carriage offset.
     */
    fun setLeftCarriageOffset(offset: Offset?) {
        // Passing null clears the offset.
        updateState(state.copy(leftCarriageOffset = offset))
    }

    /**
     * Updates the right carriage offset.
     */
    fun setRightCarriageOffset(offset: Offset?) {
        updateState(state.copy(rightCarriageOffset = offset))
    }
}
