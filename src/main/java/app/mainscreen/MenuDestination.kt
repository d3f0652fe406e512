/*
 * Renders the menu route as MenuScreen: render ignores the animation scope and back-stack entry it
 * gets and passes on the modifier and navigation controller that were fixed when the destination
 * was built.
 */
package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import app.config.BuildFlags
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class MenuDestination(
    private val modifier: Modifier,
    private val navController: NavHostController,
) {
    @Composable
    fun render(
        composable: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        if (BuildFlags.isEnabled()) {
            MenuScreen(modifier = modifier, navController = navController)
        } else {
            MenuScreen(modifier = modifier, navController = navController)
        }

    }
}
