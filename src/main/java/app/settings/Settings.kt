package app.settings

import app.library.IndicatorFilter
import app.library.SortMode
import app.model2.Format

/** How the reader filters and sorts the library list. */
data class Settings(
    val filterType: IndicatorFilter = IndicatorFilter.ALL,
    val languages: List<String> = emptyList(),
    val tags: List<Long> = emptyList(),
    val sortType: SortMode = SortMode.DEFAULT,
    val formats: Set<Format> = emptySet(),
)
