/*
 * Declares request and response types that carry no fields, so each one encodes as an empty
 * object.
 */
package pak

import kotlinx.serialization.Serializable

@Serializable
class PakRequest

@Serializable
class PakLogoutRequest

@Serializable
class PakReLoginRequest

@Serializable
class PakReadersRequest

@Serializable
class DiagnosticRequest

@Serializable
class PakInstallationsResponse

@Serializable
class PakLoginResponse

@Serializable
class PakReconnectionResponse

@Serializable
class PakReadersResponse

@Serializable
class DiagnosticResponse
