package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.info.InfoScreen
import app.model.Edition
import app.web.WebInfoScreen

class NavigationRouteNine(
    private val modifier: Modifier,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The edition is read on each composition. WEKA gets WebInfoScreen, and every other
        // edition gets InfoScreen.
        if (MainScreenConfig.edition == Edition.WEKA) {
            // Arguments are positional, so each screen must take the Modifier first and the
            // NavHostController second.
            WebInfoScreen(
                modifier,
                navController
            )
        } else {
            InfoScreen(
                modifier,
                navController
            )
        }
    }
}
