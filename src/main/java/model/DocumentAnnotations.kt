package model

import app.model2.Annotation

/** The annotations a screen shows for document [documentId]. */
data class DocumentAnnotations(val documentId: Long, val annotations: List<Annotation>)
