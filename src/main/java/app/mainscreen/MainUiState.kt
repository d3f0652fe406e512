package app.mainscreen

/** What the main screen shows: loading, and whether its tabs open. */
data class MainUiState(
    val isLoading: Boolean = true,
    val isAuthorized: Boolean = false,
    val hasValidPak: Boolean = false,
    val operationInProgress: Boolean = false,
    val annotationsEnabled: Boolean = true,
    val newsEnabled: Boolean = true,
)

/** A prompt to open a link's source: its [state] and what it would open. */
data class LinkPrompt(val state: main.LinkPromptState, val target: Target) {
    data class Target(val title: String, val source: String)
}
