/*
 * Builds a canvas draw listener that highlights the words on the current page covered by the
 * active search's hit ranges. The matching words are collected once, when the listener is created,
 * by walking the page text and counting characters. Only the page index is read again at draw
 * time, so the highlighted words stay fixed until a new listener is made. When no search is
 * active, it returns a listener that draws nothing.
 */
package app.pdf.annotation

import android.graphics.Paint
import app.model2.PdfWord
import com.github.barteksc.pdfviewer.OnDrawListener
import com.github.barteksc.pdfviewer.PDFView
import drawing.TextRangeDrawer
import reader.PdfReaderViewModel
import reader.ReaderState

/**
 * Draws search result highlights on the current PDF page.
 */
class SearchHighlighter(
    private val viewModel: PdfReaderViewModel,
) {

    fun createHighlightDrawer(view: PDFView, paint: Paint): OnDrawListener {
        return if (viewModel.search.isActive) {
            val results = viewModel.search.results
            val documentId = viewModel.settings().document().id()
            // Results are matched by currentPage() plus one, so page index 0 matches result number
            // 1.
            val pageNumber = viewModel.currentPage() + 1
            val currentPageResult = results
                .firstOrNull {
                    it.documentId == documentId
                        && it.number == pageNumber
                }
            val words = mutableListOf<PdfWord>()
            val loaded = viewModel.readerState() as? ReaderState.ReaderStateLoaded

            if (loaded != null) {
                currentPageResult?.ranges.orEmpty().forEach { hit ->
                    val hitEnd = hit.start + hit.length

                    // Walk the words, counting one separator character after each
                    var charCursor = 0
                    for (word in loaded.pageText().words()) {
                        if (charCursor > hitEnd) break

                        charCursor += word.text.length
                        // For example, take words "ab" and "cd" and a hit with start 3 and length
                        // 2, so hitEnd is 5. After "ab" the cursor is 2, which is below 3, so "ab"
                        // is skipped, and the separator makes it 3. After "cd" the cursor is 5, so
                        // "cd" is added. The cursor then becomes 6, which is greater than 5, and
                        // the walk stops.
                        if (charCursor >= hit.start) {
                            words.add(word)
                        }
                        charCursor++
                    }
                }
            }

            OnDrawListener { canvas ->
                TextRangeDrawer(
                    renderer = view,
                    pageIndex = viewModel.currentPage(),
                    words = words,
                    stripBoxes = true,
                    showCarriages = false,
                    startCarriageXY = null,
                    endCarriageXY = null,
                    paint = paint,
                ).draw(canvas)
            }
        } else {
            OnDrawListener { }
        }
    }
}
