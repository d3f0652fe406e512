package app.model2

/** A word of a PDF page: its text and the boxes it covers, in page points from the top left. */
data class PdfWord(val text: String, val boxes: List<Box>)
