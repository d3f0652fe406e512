package entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.model2.CoverLoadingStatus

/** A publication of the library and whether its cover is on the device. */
@Entity(tableName = "publications")
data class PublicationEntity(
    @PrimaryKey
    val id: Long,
    val version: Int,
    val title: String,
    val description: String?,
    val coverLoadingStatus: CoverLoadingStatus = CoverLoadingStatus.NONE,
)
