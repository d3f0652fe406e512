package app.settings

import app.library.KIndicatorFilter
import app.library.KSortMode
import app.model2.Format

/** How the reader filters and sorts the library list. */
data class Settings(
    val filterType: KIndicatorFilter = KIndicatorFilter.ALL,
    val languages: List<String> = emptyList(),
    val tags: List<Long> = emptyList(),
    val sortType: KSortMode = KSortMode.DEFAULT,
    val formats: Set<Format> = emptySet(),
)
