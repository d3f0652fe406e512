package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.model2.CoverLoadingStatus

/**
 * A version row. The boolean getters keep the is-names the data access code calls.
 */
@Entity(tableName = "versions")
data class Version(
    @PrimaryKey
    val id: Long,
    val documentId: Long,
    val revision: Int,
    val hasProduct: Boolean,
    @get:JvmName("isConcurrentOnly")
    val concurrentOnly: Boolean,
    val title: String,
    val titleShort: String,
    val subtitle: String?,
    val description: String?,
    val extension: String?,
    val edition: String?,
    val editionShort: String,
    val authors: String?,
    val isbn: String?,
    val shopUrl: String?,
    @get:JvmName("isToSale")
    val toSale: Boolean,
    @get:JvmName("isPod")
    val pod: Boolean,
    @get:JvmName("isPrintShop")
    val printShop: Boolean,
    val publisherName: String,
    val language: String,
    val series: String?,
    val type: VersionType,
    val isFavorite: Boolean,
    val coverLoadingStatus: CoverLoadingStatus,
)
