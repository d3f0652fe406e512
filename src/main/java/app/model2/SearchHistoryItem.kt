/*
 * One past search query, with its id and the time it was made.
 */
package app.model2

import java.util.Date

data class SearchHistoryItem(val id: Long, val query: String, val date: Date)
