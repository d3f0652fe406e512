package model

/** An annotation as a list names it, by its id. */
data class AnnotationEntry(val annotationId: String)
