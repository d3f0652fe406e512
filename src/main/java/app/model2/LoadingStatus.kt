package app.model2

import app.error.AppError

/** Where the download of a version's variant stands. */
sealed class LoadingStatus {
    /** Not downloaded. */
    data object LinkKindComplex : LoadingStatus()

    /** Waiting for another download to finish. */
    data object Queued : LoadingStatus()

    data object Loading : LoadingStatus()

    /** Downloaded and readable offline. */
    data object LinkKindSimple : LoadingStatus()

    data class Error(val error: AppError) : LoadingStatus()
}
