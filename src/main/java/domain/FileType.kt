package domain

/** The kinds of file a document is delivered in. */
enum class FileType { PDF, HTML }
