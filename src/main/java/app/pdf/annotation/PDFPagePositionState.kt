/*
 * Pairs a page position with a flag that asks for zoom reset.
 */
package app.pdf.annotation

data class PDFPagePositionState(
    val position: PagePosition = PagePosition(),
    val resetZoom: Boolean = false,
)
