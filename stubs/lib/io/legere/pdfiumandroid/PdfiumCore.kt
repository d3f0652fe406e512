// Stand-in for the PDF renderer io.legere.pdfiumandroid (native, not on Maven Central): only what
// the app calls. It opens any bytes as an A4 document of as many pages as its page tree counts,
// renders a blank (white) page, and gives the text its content shows ("(text) Tj" after "x y Td",
// in the size of the "Tf" before) with a box for each character, on the first page.
package io.legere.pdfiumandroid

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF

class PdfiumCore(context: Context) {
    fun newDocument(data: ByteArray): PdfDocument = PdfDocument(data)
}

class PdfDocument(data: ByteArray) : java.io.Closeable {
    private val source = String(data, Charsets.ISO_8859_1)

    /** The pages the page tree counts ("/Count n"); one when it counts none. */
    fun getPageCount(): Int = Regex("/Count (\\d+)").find(source)?.groupValues?.get(1)?.toInt() ?: 1

    fun openPage(index: Int): PdfPage = PdfPage(index, if (index == 0) source else "")

    override fun close() {}
}

class PdfPage(index: Int, private val content: String = "") : java.io.Closeable {
    /** A4 in points (1/72 inch), scaled to [dpi]. */
    fun getPageWidth(dpi: Int): Int = 595 * dpi / 72

    fun getPageHeight(dpi: Int): Int = 842 * dpi / 72

    fun renderPageBitmap(bitmap: Bitmap, startX: Int, startY: Int, drawSizeX: Int, drawSizeY: Int) {
        bitmap.eraseColor(Color.WHITE)
    }

    /** The text the page shows, one line after the other. */
    fun openTextPage(): PdfTextPage {
        val size = Regex("/\\w+ (\\d+(?:\\.\\d+)?) Tf").find(content)?.groupValues?.get(1)?.toFloat() ?: 12f
        val lines = Regex("(\\d+(?:\\.\\d+)?) (\\d+(?:\\.\\d+)?) Td \\(((?:\\\\.|[^\\\\)])*)\\) Tj").findAll(content).map {
            PdfTextPage.Line(it.groupValues[1].toFloat(), it.groupValues[2].toFloat(), size, it.groupValues[3].replace(Regex("\\\\(.)"), "$1"))
        }
        return PdfTextPage(lines.toList())
    }

    override fun close() {}
}

/** The characters of a page; a line's characters are half as wide as the font is high. */
class PdfTextPage(private val lines: List<Line>) : java.io.Closeable {
    class Line(val x: Float, val y: Float, val size: Float, val text: String)

    private val chars = lines.flatMap { line -> line.text.indices.map { line to it } }

    fun textPageCountChars(): Int = chars.size

    fun textPageGetText(startIndex: Int, length: Int): String =
        chars.subList(startIndex, startIndex + length).joinToString("") { (line, i) -> line.text[i].toString() }

    /** The character's box in page points, from the page's bottom left: top above bottom. */
    fun textPageGetCharBox(index: Int): RectF {
        val (line, i) = chars[index]
        val left = line.x + i * line.size / 2
        return RectF(left, line.y + line.size, left + line.size / 2, line.y)
    }

    override fun close() {}
}
