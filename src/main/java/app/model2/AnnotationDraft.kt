package app.model2

/** Where annotation [annotationId] lies: from a character of one page to a character of another, and the text. */
data class AnnotationDraft(
    val annotationId: String,
    val startPage: Int,
    val endPage: Int,
    val startChar: Int,
    val endChar: Int,
    val selectedText: String,
)
