package request

import app.model2.Format
import dto.RemoteActivationCode
import kotlinx.serialization.Serializable

/** Asks for the reader's library: the activation codes entered on this device and the formats the app reads. */
@Serializable
data class LibraryRequest(
    val activationCodes: List<RemoteActivationCode> = emptyList(),
    val formats: List<Format> = Format.entries,
    val activationCount: Int = 0,
)

@Serializable
class PurchaseRequest

@Serializable
class VersionTokenRequest

@Serializable
class ConcurrentVersionRequest
