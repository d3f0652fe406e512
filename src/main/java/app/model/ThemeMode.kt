package app.model

/** The app's colours: as the system sets them, or always light or dark. */
enum class ThemeMode { SYSTEM, LIGHT, DARK }
