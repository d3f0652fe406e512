package main

/** Where a prompt to open a link stands. */
sealed class LinkPromptState {
    data object AwaitingConfirmation : LinkPromptState()

    data object Pending : LinkPromptState()

    data object Unsupported : LinkPromptState()

    data class Failed(val message: String) : LinkPromptState()
}
