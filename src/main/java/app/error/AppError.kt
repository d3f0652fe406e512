package app.error

/** Why a load or an action failed. */
sealed class AppError {
    /** The server refused the request: its error code and message. */
    data class Api(val code: String, val message: String? = null) : AppError()

    /** Reading or writing failed: no connection, or a file could not be written. */
    data object Io : AppError()

    /** A downloaded archive could not be unpacked. */
    data object Unzip : AppError()

    /** The user stopped the action. */
    data object Cancelled : AppError()

    /** Anything else, with its cause where there is one. */
    data class Unknown(val cause: Throwable? = null) : AppError()
}
