package app.ui.annotations

import app.model2.Annotation2
import app.source.SourceDescription

/**
 * Pairs an annotation with its source description, which may be null.
 */
data class AnnotationItem(
    val annotation: Annotation2,
    val sourceDescription: SourceDescription?,
)
