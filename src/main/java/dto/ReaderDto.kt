package dto

import kotlinx.serialization.Serializable

/** A reader's credentials, by email and password or by a social network's id. */
@Serializable
data class ReaderRequest(
    val login: String,
    val password: String? = null,
    val socnetId: Long? = null,
    val installationId: Long? = null,
)

@Serializable
data class RegisterRequest(
    val username: String,
    val password: String? = null,
    val socnetId: Long? = null,
    val countryMarket: String,
)

/** The answer to a sign-in: the key the reader's downloads are encrypted with. */
@Serializable
data class LoginResponse(val key: String)

/** The devices the reader is signed in on. */
@Serializable
data class ReaderInstallationsDto(val installations: List<Long>)

@Serializable
data class ChangePasswordRequest(val oldPassword: String, val newPassword: String)

/** Asks for a sign-in code by mail. */
@Serializable
data class ForgotPasswordRequest(val email: String, val countryMarket: String)

@Serializable
data class AccountPageRequest(val login: String)

/** Where the reader's account page is, signed in as the reader. */
@Serializable
data class AccountPageResponse(val url: String)
