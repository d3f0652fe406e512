/*
 * Pairs one Annotation with the attachments to show alongside it.
 */
package app.model2

data class AnnotationWithVisibleAttachments(
    val annotation: Annotation,
    val attachments: List<Attachment>
)
