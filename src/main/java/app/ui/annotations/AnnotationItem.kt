/*
 * Pairs an annotation with its source description, which may be absent.
 */
package app.ui.annotations

import app.model2.Annotation
import app.source.SourceDescription

data class AnnotationItem(
    val annotation: Annotation,
    val sourceDescription: SourceDescription?,
)
