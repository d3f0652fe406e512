package dto

import kotlinx.serialization.Serializable

/** An activation code entered on this device, as the library request sends it. */
@Serializable
data class RemoteActivationCode(val code: String, val key: String?)
