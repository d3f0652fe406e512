/*
 * Serializable wrapper around a single statistic value held as a string.
 */
package app.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class StatisticsDTO(
    val statistic : String
)
