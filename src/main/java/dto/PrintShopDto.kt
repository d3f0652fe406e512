package dto

import kotlinx.serialization.Serializable

@Serializable
data class LandingPageDto(val url: String)

/** What printing a version costs. */
@Serializable
data class PriceDto(val price: Float, val currency: String? = null, val taxes: String? = null)
