package text

import app.model2.Annotation
import app.model2.PdfWord

/** Annotations of PDF pages mark words: their start and end "characters" are word indices on their pages. */
object TextRanges {
    fun joinText(words: List<PdfWord>): String = words.joinToString(" ") { it.text }

    /** The words of page [page] that [annotation] marks. */
    fun markedWords(annotation: Annotation, page: Int, words: List<PdfWord>): List<PdfWord> {
        val draft = annotation.draft
        if (page !in draft.startPage..draft.endPage || words.isEmpty()) return emptyList()
        val from = if (page == draft.startPage) draft.startChar.coerceAtLeast(0) else 0
        val to = if (page == draft.endPage) draft.endChar.coerceAtMost(words.lastIndex) else words.lastIndex
        return if (from > to) emptyList() else words.subList(from, to + 1)
    }
}
