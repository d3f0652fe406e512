package activation

import kotlinx.serialization.Serializable

/** The server's word on an activation code sent with the library request. */
@Serializable
data class RemoteActivation(val code: String, val isValid: Boolean, val isTrial: Boolean)
