/*
 * Applies Material's default dark or light colours to content according to the theme mode. SYSTEM
 * follows the device's dark setting, while LIGHT and DARK fix it.
 */
package app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import app.model.ThemeMode

/** The app's colours for the reader's theme mode. */
@Composable
fun AppTheme(themeMode: ThemeMode, content: @Composable () -> Unit) {
    val dark = when (themeMode) {
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }
    MaterialTheme(colors = if (dark) darkColors() else lightColors(), content = content)
}
