package text

import androidx.compose.runtime.Composable

/** The text a message from the backend or the app's links carries, as it is shown. */
@Composable
fun resolveText(message: String): String = message
