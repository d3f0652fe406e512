package app.library

/** The library's order. */
enum class SortMode { DEFAULT, TILE_ASC, TITLE_DESC }
