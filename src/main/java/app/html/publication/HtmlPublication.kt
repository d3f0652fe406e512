/*
 * Converts stored annotations into the HTML publication's annotation model. styleFor picks a mark
 * kind and color for each annotation type, and toHtmlAnnotation pairs that style with the
 * annotation's selection and note.
 */
package app.html.publication

import app.html.model.HtmlAnnotation
import app.html.model.HtmlColor
import app.html.model.MarkType
import app.html.model.TextSelection
import app.html.style.HighlightStyle
import app.model2.Annotation
import app.model2.AnnotationType
import app.model2.AnnotationType.Bookmark
import app.model2.AnnotationType.Graphic
import app.model2.AnnotationType.HighlightColor
import app.model2.AnnotationType.Strikethrough
import app.model2.AnnotationType.Underline

fun AnnotationType.styleFor(): HighlightStyle = when (this) {
    is HighlightColor -> HighlightStyle(
        MarkType.MARK,
        when (this) {
            HighlightColor.Blue -> HtmlColor.BLUE
            HighlightColor.Green -> HtmlColor.GREEN
            HighlightColor.Pink -> HtmlColor.PINK
            HighlightColor.Yellow -> HtmlColor.YELLOW
        }
    )

    // Strikethrough and underline differ only in mark kind, and both use pink.
    Strikethrough -> HighlightStyle(MarkType.CROSSED, HtmlColor.PINK)
    Underline -> HighlightStyle(MarkType.UNDERLINE, HtmlColor.PINK)
    Bookmark, Graphic -> throw IllegalArgumentException("Invalid annotation type for HTML publication.")
}

fun Annotation.toHtmlAnnotation(): HtmlAnnotation? {
    // The style is resolved before the selection checks, so a Bookmark or Graphic annotation
    // throws even when its selection is incomplete.
    val style = type.styleFor()
    // If the text, start or end is missing, the annotation is dropped by returning null.
    val selectionText = selection.text ?: return null
    val selectionStart = selection.start ?: return null
    val selectionEnd = selection.end ?: return null

    return HtmlAnnotation(
        id = this.id,
        color = style.color,
        mark = style.mark,
        selection = TextSelection(selectionText, selectionStart, selectionEnd),
        comment = note
    )
}
