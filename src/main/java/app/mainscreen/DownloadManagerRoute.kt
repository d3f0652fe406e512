package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Routes to DownloadManagerScreen. The invoke signature matches a Navigation Compose destination's
 * content: the animated scope plus the back stack entry.
 */
class DownloadManagerRoute(
    private val modifier: Modifier,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        DownloadManagerScreen(
            modifier = modifier, navController = navController
        )
    }
}
