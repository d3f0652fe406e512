package app.model2

/** The kind of a publication. */
enum class DocumentType { BOOK, JOURNAL }
