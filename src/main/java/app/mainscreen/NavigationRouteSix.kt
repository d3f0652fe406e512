package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.account.AccountScreen

/**
 * Unlike most routes here, this one takes no Modifier. AccountScreen receives only the
 * NavHostController.
 */
class NavigationRouteSix(private val navController: NavHostController) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        AccountScreen(
            navController = navController
        )
    }
}
