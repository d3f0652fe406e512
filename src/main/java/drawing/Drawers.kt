/*
 * Paints page overlays onto a PDFView canvas: annotation marks, a link's outline, and text
 * selections with their carriages. Each drawer changes the Paint it is handed, so draw sets color
 * and style again before painting. Word boxes become canvas rectangles through PagePosition at the
 * current zoom.
 */
package drawing

import android.graphics.Canvas
import android.graphics.Paint
import androidx.compose.ui.geometry.Offset
import androidx.core.content.ContextCompat
import app.model2.Annotation
import app.model2.AnnotationType
import app.model2.LinkInfo
import app.model2.PdfWord
import app.pdf.annotation.PagePosition
import com.github.barteksc.pdfviewer.PDFView
import de.silkcode.lookup.R
import reader.colorResId
import text.TextRanges

/** Paints an annotation over the words it marks on [page]: highlights filled, lines under or through. */
class AnnotationDrawer(
    private val view: PDFView,
    private val zoom: Float,
    private val annotation: Annotation,
    private val selected: Boolean,
    private val words: List<PdfWord>,
    private val page: Int,
    private val paint: Paint,
) {
    /**
     * The color comes from the highlight's own color resource, or from annotation_line for any
     * other type.
     */
    fun draw(canvas: Canvas) {
        val type = annotation.type
        paint.color = ContextCompat.getColor(view.context, if (type is AnnotationType.HighlightColor) type.colorResId() else R.color.annotation_line)
        paint.style = Paint.Style.FILL
        // Alpha is set after color because setting the color also replaces its alpha. A selected
        // mark is drawn more opaque, at 200 instead of 120.
        paint.alpha = if (selected) 200 else 120
        // Only words that TextRanges.markedWords returns for this page are painted, one rectangle
        // per box.
        for (word in TextRanges.markedWords(annotation, page, words)) for (box in word.boxes) {
            val rect = PagePosition(zoom = zoom).toRect(box)
            when (type) {
                // An underline is a 2 px strip on the box's lower edge: with bottom 100, it spans
                // y 98 to 100.
                AnnotationType.Underline -> canvas.drawRect(rect.left, rect.bottom - 2, rect.right, rect.bottom, paint)
                // A strikethrough is a 2 px band around the vertical center: with centerY 50, it
                // spans y 49 to 51.
                AnnotationType.Strikethrough -> canvas.drawRect(rect.left, rect.centerY() - 1, rect.right, rect.centerY() + 1, paint)
                else -> canvas.drawRect(rect, paint)
            }
        }
    }
}

/** Outlines a link of the page. */
class LinkHighlight(private val renderer: PDFView, private val pageIndex: Int, private val link: LinkInfo, private val paint: Paint) {
    fun draw(canvas: Canvas) {
        // A link that lies on another page draws nothing.
        if (link.pageIndex != pageIndex) return
        paint.color = ContextCompat.getColor(renderer.context, R.color.link_box)
        paint.style = Paint.Style.STROKE
        // Zoom is read from the renderer at draw time. AnnotationDrawer instead uses the zoom it
        // was given when built.
        canvas.drawRect(PagePosition(zoom = renderer.getZoom()).toRect(link.annotationBounds), paint)
    }
}

/**
 * Marks words of the page: their boxes filled as strips, or outlined, and the carriages (the handles
 * that move a selection's ends) at the given points or at the first word's start and the last one's end.
 */
class TextRangeDrawer(
    private val renderer: PDFView,
    private val pageIndex: Int,
    private val words: List<PdfWord>,
    private val stripBoxes: Boolean,
    private val showCarriages: Boolean,
    private val startCarriageXY: Offset?,
    private val endCarriageXY: Offset?,
    private val paint: Paint,
) {
    fun draw(canvas: Canvas) {
        // With no words there is nothing to mark and no box to place default carriages at.
        if (words.isEmpty()) return
        val position = PagePosition(zoom = renderer.getZoom())
        paint.color = ContextCompat.getColor(renderer.context, R.color.selection)
        // Word boxes are drawn as filled strips when stripBoxes is true, and as outlines
        // otherwise.
        paint.style = if (stripBoxes) Paint.Style.FILL else Paint.Style.STROKE
        val rects = words.flatMap { word -> word.boxes.map { position.toRect(it) } }
        rects.forEach { canvas.drawRect(it, paint) }
        if (showCarriages) {
            paint.style = Paint.Style.FILL
            // Rectangles follow word order and then box order. The default start carriage sits at
            // the first rectangle's bottom-left and the end carriage at the last one's
            // bottom-right.
            val start = startCarriageXY ?: Offset(rects.first().left, rects.first().bottom)
            val end = endCarriageXY ?: Offset(rects.last().right, rects.last().bottom)
            listOf(start, end).forEach { canvas.drawCircle(it.x, it.y, CARRIAGE_RADIUS, paint) }
        }
    }

    private companion object {
        /**
         * The radius is in canvas pixels and is not scaled by zoom.
         */
        const val CARRIAGE_RADIUS = 12f
    }
}
