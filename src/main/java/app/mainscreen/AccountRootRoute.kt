package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Unlike most routes here, this one takes no Modifier. AccountRootScreen receives only the
 * NavHostController.
 */
class AccountRootRoute(private val navController: NavHostController) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        AccountRootScreen(
            navController = navController
        )
    }
}
