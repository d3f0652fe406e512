package app.model2

/** The formats a document version comes in. */
enum class Format { PDF, HTML }
