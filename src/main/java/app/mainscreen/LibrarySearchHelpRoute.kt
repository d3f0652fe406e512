/*
 * Adapts a navigation destination to LibrarySearchHelpScreen: modifier and controller are fixed at
 * construction, and the invoke operator, called with the destination's animation scope and back
 * stack entry, composes the screen with that stored pair only.
 */
package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.search.LibrarySearchHelpScreen

/**
 * Routes to LibrarySearchHelpScreen. LibrarySearchHelpRouteCopy renders the same screen with the same two
 * arguments.
 */
class LibrarySearchHelpRoute(
    private val modifier: Modifier,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        LibrarySearchHelpScreen(
            modifier = modifier,
            navController = navController
        )
    }
}
