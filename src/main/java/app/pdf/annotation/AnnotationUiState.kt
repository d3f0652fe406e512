package app.pdf.annotation

import app.error.AppError
import app.model2.Annotation

/**
 * The annotations tapped on the page (each with its folders) and the one selected; the menus and
 * dialogs open for it (each draft is the annotation a menu works on); the overlap notice and the
 * error of the last action.
 */
data class AnnotationUiState(
    val isOverlapNoticeVisible: Boolean = false,
    val isColorMenuVisible: Boolean = false,
    val annotations: List<Annotation> = emptyList(),
    val folders: List<List<String>> = emptyList(),
    val selectedIndex: Int? = null,
    val titleDraft: Annotation? = null,
    val imageDraft: Annotation? = null,
    val noteDraft: Annotation? = null,
    val importDraft: Annotation? = null,
    val foldersDraft: Annotation? = null,
    val attachmentDraft: Annotation? = null,
    val error: AppError? = null,
) {
    val selectedAnnotation: Annotation? get() = selectedIndex?.let { annotations.getOrNull(it) }
    val hasAnnotations: Boolean get() = annotations.isNotEmpty()

    /** The annotation whose attachment is replaced. */
    val attachmentTarget: Annotation? get() = attachmentDraft
    /** The annotation an image is linked to. */
    val imageTarget: Annotation? get() = imageDraft
    /** The annotation whose note is written. */
    val noteTarget: Annotation? get() = noteDraft
    /** The annotation an image is imported for. */
    val importTarget: Annotation? get() = importDraft
}
