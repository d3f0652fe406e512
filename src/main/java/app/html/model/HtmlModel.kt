package app.html.model

/** An annotation as the HTML reader marks it in a page. */
data class HtmlAnnotation(
    val id: String,
    val color: HtmlColor,
    val mark: MarkType,
    val selection: TextSelection,
    val comment: String?,
)

enum class HtmlColor { YELLOW, GREEN, BLUE, PINK }

enum class MarkType { MARK, UNDERLINE, CROSSED }

/** The marked text and its character offsets in the page. */
data class TextSelection(val text: String, val start: Int, val end: Int)
