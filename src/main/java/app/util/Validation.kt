package app.util

import android.util.Patterns

/** The rules the sign-in and sign-up forms check before they send anything. */
object Validation {
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    fun isValidPassword(password: String): Boolean = password.isNotBlank()
}
