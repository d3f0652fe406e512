/*
 * Adapts a navigation destination to LibrarySearchScreen: invoke takes the destination's animation
 * scope and back stack entry, and the screen receives only the modifier and controller held since
 * construction.
 */
package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.search.LibrarySearchScreen

/**
 * Routes to LibrarySearchScreen, passing the Modifier and NavHostController given at construction on
 * every composition.
 */
class LibrarySearchRoute(
    private val modifier: Modifier,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        LibrarySearchScreen(
            modifier = modifier, navController = navController
        )
    }
}
