/*
 * Renders the page share dialog route as PageShareScreen, with the modifier given to render and
 * the stored controller.
 */
package app.mainscreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

internal class PageShareDialogDestination(
    private val navController: NavHostController,
) {
    @Composable
    fun render(
        modifier: Modifier,
    ) {
        PageShareScreen(modifier = modifier, navController = navController)
    }
}
