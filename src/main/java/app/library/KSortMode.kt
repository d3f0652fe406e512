package app.library

/** The library's order. */
enum class KSortMode { DEFAULT, TILE_ASC, TITLE_DESC }
