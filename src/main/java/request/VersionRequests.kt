package request

import kotlinx.serialization.Serializable

@Serializable
class LibraryRequest

@Serializable
class PurchaseRequest

@Serializable
class VersionTokenRequest

@Serializable
class ConcurrentVersionRequest
