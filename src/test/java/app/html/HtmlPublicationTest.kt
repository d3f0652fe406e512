package app.html

import app.html.model.HtmlAnnotation
import app.html.model.HtmlColor
import app.html.model.MarkType
import app.html.model.TextSelection
import app.html.publication.htmlMarks
import app.html.publication.toHtmlAnnotation
import app.html.publication.withMarks
import app.model2.Annotation
import app.model2.AnnotationDraft
import app.model2.AnnotationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HtmlPublicationTest {
    private fun annotation(type: AnnotationType, start: Int = 4, text: String = "word", end: Int = 8) =
        Annotation("a1", 7, type, AnnotationDraft("a1", 2, 2, start, end, text), "note")

    @Test
    fun annotationsBecomeHtmlMarks() {
        assertEquals(HtmlAnnotation("a1", HtmlColor.GREEN, MarkType.MARK, TextSelection("word", 4, 8), "note"),
            annotation(AnnotationType.HighlightColor.Green).toHtmlAnnotation())
        assertEquals(MarkType.CROSSED to HtmlColor.PINK,
            annotation(AnnotationType.Strikethrough).toHtmlAnnotation()!!.let { it.mark to it.color })
        assertEquals(MarkType.UNDERLINE, annotation(AnnotationType.Underline).toHtmlAnnotation()!!.mark)
        // A word not found on the page (-1) or an empty text leaves no selection to mark.
        assertNull(annotation(AnnotationType.HighlightColor.Yellow, start = -1).toHtmlAnnotation())
        assertNull(annotation(AnnotationType.HighlightColor.Yellow, text = "").toHtmlAnnotation())
    }

    @Test(expected = IllegalArgumentException::class)
    fun bookmarksHaveNoHtmlMark() {
        annotation(AnnotationType.Bookmark).toHtmlAnnotation()
    }

    @Test
    fun marksCountTheBodyTextOutsideTagsAndSkipWhatTheyCannotMark() {
        val page = "<html><head><title>Head</title></head><body><p>A <b>word</b> here</p></body></html>"
        val marks = listOf(annotation(AnnotationType.Underline, start = 2, end = 6), annotation(AnnotationType.HighlightColor.Blue, start = 6, end = 30),
            annotation(AnnotationType.Bookmark)).htmlMarks()
        val marked = page.withMarks(marks)
        // Characters 2 to 6 of "A word here" are "word", inside its tag; the title's text does not count.
        // The selection up to 30 lies beyond the text, and a bookmark marks nothing.
        assertEquals("<p>A <b><mark class=\"underline pink\" title=\"note\">word</mark></b> here</p>", marked.substringAfter("<body>").substringBefore("</body>"))
    }
}
