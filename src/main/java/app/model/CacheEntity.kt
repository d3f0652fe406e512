package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** An entry of the database cache, which is cleared as a whole. */
@Entity(tableName = "cache")
data class CacheEntity(
    @PrimaryKey
    val key: String,
)
