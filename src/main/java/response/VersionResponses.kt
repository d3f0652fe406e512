package response

import activation.RemoteActivation
import app.remote.dto.LibraryDto
import app.remote.dto.RemoteRef
import app.remote.dto.ShopProductDTO
import kotlinx.serialization.Serializable

/** The link that shares a page of a version. */
@Serializable
data class PageSharingDto(val content: String)

/**
 * The reader's library: the versions and the formats the reader may read, the state of the
 * activation codes sent, the publications with their documents, and whether the reader must
 * confirm before the library is taken over on this device.
 */
@Serializable
data class LibraryResponse(
    val library: List<LibraryDto>,
    val activations: List<RemoteActivation> = emptyList(),
    val publications: List<RemoteRef> = emptyList(),
    val requiresConfirmation: Boolean? = null,
)

/** The products that unlock a version. */
@Serializable
data class VersionProductsDto(val products: List<ShopProductDTO>)

@Serializable
class PurchaseResponse

@Serializable
class VersionTokenResponse

@Serializable
class ConcurrentVersionResponse
