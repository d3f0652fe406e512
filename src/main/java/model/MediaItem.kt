package model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An activation code entered on this device: the key that goes with it, whether it gives trial
 * access, whether the reader deleted it (it is then no longer sent), and the last error about it.
 */
@Entity(tableName = "activation_codes")
data class MediaItem(
    @PrimaryKey
    val code: String,
    val key: String?,
    val name: String,
    val isTrial: Boolean = false,
    val isDeleted: Boolean = false,
    val errorMessage: String? = null,
    val position: Long = 0,
)
