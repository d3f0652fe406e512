// Stand-in for the PDF view of com.github.barteksc.pdfviewer (not served; a renderer is not rebuilt):
// only what the app calls. It shows one page of a PDF, rendered by the PdfiumCore stand-in and fitted
// to its width, calls the draw layers over it, and reports taps, long presses and drags.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.SizeF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import io.legere.pdfiumandroid.PdfDocument
import io.legere.pdfiumandroid.PdfiumCore

/** A layer drawn over the page, on a canvas in the page's pixels. */
fun interface OnDrawListener {
    fun onLayerDrawn(canvas: Canvas)
}

/** A touch at (x, y) in the view's pixels. */
fun interface OnTapListener {
    fun onTap(x: Float, y: Float): Boolean
}

/** The page is shown: its size in pixels at the view's zoom. */
fun interface OnRenderListener {
    fun onRendered(zoom: Float, width: Float, height: Float)
}

class PDFView(context: Context) : View(context) {
    private var document: PdfDocument? = null
    private var page = 0
    private var layers = emptyList<OnDrawListener>()
    private var tap: OnTapListener? = null
    private var longPress: OnTapListener? = null
    private var drag: OnTapListener? = null
    private var render: OnRenderListener? = null
    private var bitmap: Bitmap? = null

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true
        override fun onSingleTapUp(e: MotionEvent) = tap?.onTap(e.x, e.y) ?: false
        override fun onLongPress(e: MotionEvent) {
            longPress?.onTap(e.x, e.y)
        }
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float) = drag?.onTap(e2.x, e2.y) ?: false
    })

    fun fromBytes(bytes: ByteArray) = Configurator(bytes)

    inner class Configurator(private val bytes: ByteArray) {
        private val draws = mutableListOf<OnDrawListener>()
        private var onTap: OnTapListener? = null
        private var onLongPress: OnTapListener? = null
        private var onDrag: OnTapListener? = null
        private var onRender: OnRenderListener? = null
        private var defaultPage = 0

        fun defaultPage(page: Int) = apply { defaultPage = page }
        fun onDraw(listener: OnDrawListener) = apply { draws += listener }
        fun onTap(listener: OnTapListener) = apply { onTap = listener }
        fun onLongPress(listener: OnTapListener) = apply { onLongPress = listener }
        fun onDrag(listener: OnTapListener) = apply { onDrag = listener }
        fun onRender(listener: OnRenderListener) = apply { onRender = listener }

        fun load() {
            document?.close()
            document = PdfiumCore(context).newDocument(bytes)
            page = defaultPage
            layers = draws.toList()
            tap = onTap
            longPress = onLongPress
            drag = onDrag
            render = onRender
            bitmap = null
            rendered()
            invalidate()
        }
    }

    /** Tells the render listener the page's size at the view's width. */
    private fun rendered() {
        if (document == null || width == 0) return
        val size = getPageSize(page)
        render?.onRendered(getZoom(), size.width, size.height)
    }

    fun getPageCount(): Int = document?.getPageCount() ?: 0

    fun getCurrentPage(): Int = page

    /** Pixels per page point: the page fills the view's width. */
    fun getZoom(): Float = document?.openPage(page)?.use { width.toFloat() / it.getPageWidth(72) } ?: 1f

    /** The page's size in pixels at the current zoom. */
    fun getPageSize(pageIndex: Int): SizeF = document?.openPage(pageIndex)?.use {
        SizeF(it.getPageWidth(72) * getZoom(), it.getPageHeight(72) * getZoom())
    } ?: SizeF(0f, 0f)

    override fun onDraw(canvas: Canvas) {
        if (document == null || width == 0) return
        val size = getPageSize(page)
        val shown = bitmap ?: Bitmap.createBitmap(size.width.toInt(), size.height.toInt().coerceAtLeast(1), Bitmap.Config.RGB_565).also { bmp ->
            document!!.openPage(page).use { it.renderPageBitmap(bmp, 0, 0, bmp.width, bmp.height) }
            bitmap = bmp
        }
        canvas.drawBitmap(shown, 0f, 0f, null)
        layers.forEach { it.onLayerDrawn(canvas) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        bitmap = null
        rendered()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event)
}
