package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Holds one Modifier and NavHostController for the LibraryScreen destination; both stay fixed for
 * the instance's lifetime, across recompositions.
 */
class LibraryRoute(
    private val modifier: Modifier,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        LibraryScreen(
            modifier = modifier, navController = navController
        )
    }
}
