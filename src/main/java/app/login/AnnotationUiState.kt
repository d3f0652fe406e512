package app.login

import app.error.AppError
import app.model2.Installation
import app.model2.SocialNetwork

/** What the sign-in screen shows. */
data class AnnotationUiState(
    val email: String = "",
    val password: String = "",
    val event: AnnotationEvent? = null,
    val checkingEmail: Boolean = false,
    val loading: Boolean = false,
    val fetchingInstallation: Boolean = false,
    val loadingInstallations: Boolean = false,
    /** The devices the reader is signed in on, when the device limit is reached. */
    val networks: List<Installation> = listOf(),
)

/** What the sign-in screen reports once. */
sealed class AnnotationEvent {
    data class NetworkDeprecated(val network: SocialNetwork) : AnnotationEvent()
    data object EmailChecked : AnnotationEvent()
    data class Error(val error: AppError) : AnnotationEvent()
    data object LoginSuccess : AnnotationEvent()
    data class InstallationLimit(val login: String, val password: String?, val installationId: Long?) : AnnotationEvent()
}
