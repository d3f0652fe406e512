package response

import app.remote.dto.LibraryDto
import app.remote.dto.ShopProductDTO
import kotlinx.serialization.Serializable

/** The link that shares a page of a version. */
@Serializable
data class PageSharingDto(val content: String)

/** The reader's library: the versions and the formats the reader may read. */
@Serializable
data class LibraryResponse(val library: List<LibraryDto>)

/** The products that unlock a version. */
@Serializable
data class VersionProductsDto(val products: List<ShopProductDTO>)

@Serializable
class PurchaseResponse

@Serializable
class VersionTokenResponse

@Serializable
class ConcurrentVersionResponse
