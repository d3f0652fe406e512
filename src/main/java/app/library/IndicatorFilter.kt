package app.library

/** Which library items are listed. */
enum class IndicatorFilter { ALL, DOWNLOADED, AVAILABLE, FAVORITES }
