package app.model2

/**
 * Pairs an annotation with its attachments; the list may be empty.
 */
data class AnnotationWithVisibleAttachments(
    val annotation: Annotation2,
    val attachments: List<Attachment>
)
