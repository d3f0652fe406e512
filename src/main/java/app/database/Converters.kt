/*
 * Each ...ToString has a stringTo... partner that must read back exactly what it wrote, or stored
 * rows stop loading. Json here is kotlinx.serialization's default instance, and both JSON pairs
 * use it.
 */
package app.database

import app.error.AppError
import app.model.VersionType
import app.model2.CoverLoadingStatus
import app.model2.HtmlPosition
import app.model2.LoadingStatus
import app.model2.MediaRef
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The stored text of the column types Room cannot store itself. Enums are stored by name, the
 * serializable models as JSON. An error status is stored as "Error" and read back as an unknown
 * error.
 */
class Converters {
    fun versionTypeToString(value: VersionType): String = value.name

    /**
     * valueOf throws IllegalArgumentException for any name that is not a constant, so renaming a
     * constant makes rows stored under the old name unreadable.
     */
    fun stringToVersionType(value: String): VersionType = VersionType.valueOf(value)

    fun coverLoadingStatusToString(value: CoverLoadingStatus): String = value.name

    fun stringToCoverLoadingStatus(value: String): CoverLoadingStatus = CoverLoadingStatus.valueOf(value)

    /**
     * The when has no else, so adding a LoadingStatus case fails to compile until it gets a word
     * here, which stringToLoadingStatus must then also accept.
     */
    fun loadingStatusToString(value: LoadingStatus): String = when (value) {
        LoadingStatus.LinkKindComplex -> "LinkKindComplex"
        LoadingStatus.Queued -> "Queued"
        LoadingStatus.Loading -> "Loading"
        LoadingStatus.LinkKindSimple -> "LinkKindSimple"
        is LoadingStatus.Error -> "Error"
    }

    fun stringToLoadingStatus(value: String): LoadingStatus = when (value) {
        "LinkKindComplex" -> LoadingStatus.LinkKindComplex
        "Queued" -> LoadingStatus.Queued
        "Loading" -> LoadingStatus.Loading
        "LinkKindSimple" -> LoadingStatus.LinkKindSimple
        "Error" -> LoadingStatus.Error(AppError.Unknown())
        else -> throw IllegalArgumentException("Can't convert value to loading status, unknown value: $value")
    }

    fun htmlPositionToString(value: HtmlPosition): String = Json.encodeToString(value)

    /**
     * The default Json throws on keys that the HtmlPosition model does not declare.
     */
    fun stringToHtmlPosition(value: String): HtmlPosition = Json.decodeFromString(value)

    fun mediaRefToString(value: MediaRef): String = Json.encodeToString(value)

    fun stringToMediaRef(value: String): MediaRef = Json.decodeFromString(value)
}
