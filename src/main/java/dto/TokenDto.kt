package dto

import app.model2.SocialNetwork
import app.model2.SocialNetworkName
import app.model2.SocialNetworkType
import kotlinx.serialization.Serializable

/** A network a reader may sign in with; `name` is the network's label. */
@Serializable
data class SocialNetworkDto(
    val id: Long,
    val type: SocialNetworkType,
    val name: String,
    val hint: String? = null,
    val deprecated: Boolean = false,
) {
    fun toModel() = SocialNetwork(id, type, SocialNetworkName.fromLabel(name), hint, deprecated)
}

/** What a social network issued, with the app's key for that network. */
@Serializable
data class TokenRequest(val platform: String, val login: String?, val password: String)

/** The reader's login that the issued token stands for. */
@Serializable
data class TokenResponse(val login: String?, val password: String? = null)
