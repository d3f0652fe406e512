package app.media.detail

import app.error.AppError

/** The media folder teaser screen: loading, the path of the teaser to play, or the error that stopped it. */
data class DetailUiState(
    val isLoading: Boolean = false,
    val playerPath: String? = null,
    val error: AppError? = null,
)
