package app.model2

/**
 * A reader's annotation: a marked range of a document's text, of one [type], with an optional note.
 * [id] is a UUID.
 */
data class Annotation(
    val id: String,
    val documentId: Long,
    val type: AnnotationType,
    val draft: AnnotationDraft,
    val note: String? = null,
    private val editable: Boolean = true,
) {
    /** The marked text and its character offsets; an offset not found (-1) or an empty text is null. */
    val selection: Selection
        get() = Selection(draft.selectedText.ifEmpty { null }, draft.startChar.takeIf { it >= 0 }, draft.endChar.takeIf { it >= 0 })

    fun isEditable(): Boolean = editable

    data class Selection(val text: String?, val start: Int?, val end: Int?)
}
