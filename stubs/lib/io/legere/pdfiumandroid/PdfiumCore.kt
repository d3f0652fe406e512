// Stand-in for the PDF renderer io.legere.pdfiumandroid (native, not on Maven Central): only what
// the app calls. It opens any bytes as a one-page A4 document and renders a blank (white) page.
package io.legere.pdfiumandroid

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

class PdfiumCore(context: Context) {
    fun newDocument(data: ByteArray): PdfDocument = PdfDocument(data)
}

class PdfDocument(data: ByteArray) : java.io.Closeable {
    fun openPage(index: Int): PdfPage = PdfPage(index)

    override fun close() {}
}

class PdfPage(index: Int) : java.io.Closeable {
    /** A4 in points (1/72 inch), scaled to [dpi]. */
    fun getPageWidth(dpi: Int): Int = 595 * dpi / 72

    fun getPageHeight(dpi: Int): Int = 842 * dpi / 72

    fun renderPageBitmap(bitmap: Bitmap, startX: Int, startY: Int, drawSizeX: Int, drawSizeY: Int) {
        bitmap.eraseColor(Color.WHITE)
    }

    override fun close() {}
}
