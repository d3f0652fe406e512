package app.pdf.annotation

import android.graphics.RectF
import android.util.SizeF
import app.model2.Box

data class PagePosition(
    /**
     * Zoom coefficient
     */
    val zoom: Float = 1f,

    /** Current scroll offset on the X axis */
    val scrollX: Float = 0f,

    /** Current scroll offset on the Y axis */
    val scrollY: Float = 0f,

    /** Page width in pixels */
    val widthPixels: Float = 0f,

    /** Page height in pixels */
    val heightPixels: Float = 0f,

    /** Page width in PDF points */
    val widthPoints: Float = 0f,

    /** Page height in PDF points */
    val heightPoints: Float = 0f
) {
    /**
     * These are body properties, so equals and copy ignore them. Each new instance still
     * recomputes them from its own widths and heights.
     */
    val sizePixels = SizeF(widthPixels, heightPixels)
    val sizePoints = SizeF(widthPoints, heightPoints)

    /** Where [box], in page points from the page's top left, lies on the screen. */
    fun toRect(box: Box): RectF =
        RectF(box.minX * zoom - scrollX, box.minY * zoom - scrollY, box.maxX * zoom - scrollX, box.maxY * zoom - scrollY)
}
