/*
 * Binds a modifier and NavHostController at construction and, whenever invoke runs inside a
 * destination, hands only that pair to LibrarySearchHelpScreen; the animation scope and back stack
 * entry it receives are not passed on.
 */
package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.search.LibrarySearchHelpScreen

/**
 * Routes to LibrarySearchHelpScreen, the same screen with the same arguments as LibrarySearchHelpRoute.
 */
class LibrarySearchHelpRouteCopy(
    private val modifier: Modifier, private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        LibrarySearchHelpScreen(
            modifier = modifier, navController = navController
        )
    }
}
