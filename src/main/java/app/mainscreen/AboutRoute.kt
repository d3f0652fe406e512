/*
 * Shows the About destination. The route keeps the Modifier and NavHostController it was built
 * with and passes them to AboutScreen on each call. Its invoke matches a destination's content
 * signature, but it never reads the animated scope or the back stack entry.
 */
package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.model.Edition

class AboutRoute(
    private val modifier: Modifier,
    private val navController: NavHostController
) {

    /**
     * No arguments are read, so this destination needs none in its route.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The edition is read on each composition. Every edition gets AboutScreen.
        if (MainScreenConfig.edition == Edition.WEKA) {
            AboutScreen(
                modifier,
                navController
            )
        } else {
            AboutScreen(
                modifier,
                navController
            )
        }
    }
}
