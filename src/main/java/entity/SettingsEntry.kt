package entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/** A reader's setting for one item: a named value, whether it is on, and its limits. */
@Serializable
@Entity(tableName = "settings_entries")
data class SettingsEntry(
    @PrimaryKey
    val id: Long,
    val name: String,
    val value: Int,
    val enabled: Boolean,
    val minLimit: Int = 0,
    val maxLimit: Int = 0,
    val initialPage: Boolean = false,
)
