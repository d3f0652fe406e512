/*
 * Adapts the news details route to NewsDetailsScreen: render ignores the animation scope and
 * back-stack entry it gets and passes on the modifier and controller fixed at construction.
 */
package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class NewsDetailsDestination(
    private val modifier: Modifier,
    private val navController: NavHostController,
) {
    @Composable
    fun render(
        composable: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        NewsDetailsScreen(modifier = modifier, navController = navController)
    }
}
