package app.library

/** Which library items are listed. */
enum class KIndicatorFilter { ALL, DOWNLOADED, AVAILABLE, FAVORITES }
