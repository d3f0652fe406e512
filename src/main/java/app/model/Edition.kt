package app.model

/** The edition this build of the app is. */
enum class Edition { STANDARD, WEKA }
