package app.login

import app.error.AppError
import app.model2.Installation
import app.model2.SocialNetwork

/** What the sign-in screen shows. */
data class LoginUiState(
    val email: String = "",
    val password: String = "",
    val event: LoginEvent? = null,
    val checkingEmail: Boolean = false,
    val loading: Boolean = false,
    val fetchingInstallation: Boolean = false,
    val loadingInstallations: Boolean = false,
    /** The devices the reader is signed in on, when the device limit is reached. */
    val installations: List<Installation> = listOf(),
)

/** What the sign-in screen reports once. */
sealed class LoginEvent {
    data class NetworkDeprecated(val network: SocialNetwork) : LoginEvent()
    data object EmailChecked : LoginEvent()
    data class Error(val error: AppError) : LoginEvent()
    data object LoginSuccess : LoginEvent()
    data class InstallationLimit(val login: String, val password: String?, val socnetId: Long?) : LoginEvent()
}
