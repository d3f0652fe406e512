package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.model2.SearchHistoryItem
import java.util.Date

/** A search query and when it was last made, in milliseconds since the epoch. */
@Entity(tableName = "search_history")
data class SearchHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val query: String,
    val date: Long,
) {
    fun toModel() = SearchHistoryItem(id, query, Date(date))
}
