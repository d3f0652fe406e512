package app.pdf.annotation

import app.error.AppError
import app.model2.Annotation2

/**
 * The annotations tapped on the page (each with its folders) and the one selected; the menus and
 * dialogs open for it (each draft is the annotation a menu works on); the overlap notice and the
 * error of the last action.
 */
data class AnnotationUiState(
    val isEnabled: Boolean = false,
    val isColorMenuVisible: Boolean = false,
    val annotations: List<Annotation2> = emptyList(),
    val folders: List<List<String>> = emptyList(),
    val selectedIndex: Int? = null,
    val highlightDraft: Annotation2? = null,
    val underlineDraft: Annotation2? = null,
    val strikeOutDraft: Annotation2? = null,
    val squigglyDraft: Annotation2? = null,
    val freeTextDraft: Annotation2? = null,
    val noteDraft: Annotation2? = null,
    val error: AppError? = null,
) {
    val selectedAnnotation: Annotation2? get() = selectedIndex?.let { annotations.getOrNull(it) }
    val hasAnnotations: Boolean get() = annotations.isNotEmpty()

    /** The annotation whose attachment is replaced. */
    val attachmentTarget: Annotation2? get() = noteDraft
    /** The annotation an image is linked to. */
    val imageTarget: Annotation2? get() = underlineDraft
    /** The annotation whose note is written. */
    val noteTarget: Annotation2? get() = strikeOutDraft
    /** The annotation an image is imported for. */
    val importTarget: Annotation2? get() = squigglyDraft
}
