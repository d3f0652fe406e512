package app.html.publication

import app.html.model.HtmlAnnotation
import app.model2.Annotation
import app.model2.AnnotationType

/** The marks of a page's annotations; bookmarks and graphics mark no text. */
fun List<Annotation>.htmlMarks(): List<HtmlAnnotation> =
    filter { it.type != AnnotationType.Bookmark && it.type != AnnotationType.Graphic }.mapNotNull { it.toHtmlAnnotation() }

private const val MARK_STYLE = "<style>mark.underline,mark.crossed{background:none}mark.underline{text-decoration:underline}" +
    "mark.crossed{text-decoration:line-through}mark.yellow{background:#fff176}mark.green{background:#aed581}" +
    "mark.blue{background:#81d4fa}mark.pink{background:#f48fb1}</style>"

/**
 * The page with each of [marks] wrapped in a <mark>: a selection's offsets count the characters of
 * the body's text, outside tags. A selection beyond the text is left out.
 */
fun String.withMarks(marks: List<HtmlAnnotation>): String {
    val bodyStart = indexOf("<body").coerceAtLeast(0)
    val textLength = substring(bodyStart).replace(Regex("<[^>]*>"), "").length
    val shown = marks.filter { it.selection.start in 0 until it.selection.end && it.selection.end <= textLength }
    val out = StringBuilder(MARK_STYLE).append(this, 0, bodyStart)
    var inTag = false
    var offset = 0
    for (c in substring(bodyStart)) {
        if (c == '<') inTag = true
        if (!inTag) shown.filter { it.selection.start == offset }.forEach {
            val note = it.comment.orEmpty().replace("&", "&amp;").replace("\"", "&quot;")
            out.append("<mark class=\"${it.mark.name.lowercase()} ${it.color.name.lowercase()}\" title=\"$note\">")
        }
        out.append(c)
        if (!inTag) repeat(shown.count { it.selection.end == offset + 1 }) { out.append("</mark>") }
        if (!inTag) offset++
        if (c == '>') inTag = false
    }
    return out.toString()
}
