/*
 * SignUpState holds everything the sign-up screen draws, and Event holds the single outcome the
 * screen reacts to. Because the state has one event field, a new event replaces the previous one.
 */
package ui.signup

import app.error.AppError
import app.model2.Installation
import app.model2.SocialNetwork

/** What the sign-up screen shows. */
data class SignUpState(
    val email: String = "",
    val password: String = "",
    val confirmPassword: String = "",
    val termsOfUseAccepted: Boolean = false,
    val isSubmitting: Boolean = false,
    val isLoading: Boolean = false,
    val limitReached: Boolean = false,
    val installations: List<Installation> = emptyList(),
    val event: Event? = null,
)

/** What the sign-up screen reports once. */
sealed class Event {
    data class Error(val error: AppError) : Event()
    data object Linked : Event()
    /**
     * login and socnetId are sent back by submitInstallation together with the installation the
     * reader chose to free.
     */
    data class InstallationLimit(val login: String, val socnetId: Long) : Event()
    data object PasswordMismatch : Event()
    data object Registered : Event()
    data object AccountExists : Event()
    /**
     * network and login feed both the conflict message and the network login that follows it.
     */
    data class LinkConflict(val network: SocialNetwork, val login: String, val password: String?) : Event()
}
