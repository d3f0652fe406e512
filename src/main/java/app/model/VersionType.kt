package app.model

import app.model2.DocumentType

/** The kind of a version as the server and the database name it. */
enum class VersionType(val documentType: DocumentType) {
    BOOK(DocumentType.BOOK),
    JOURNAL(DocumentType.JOURNAL),
}
