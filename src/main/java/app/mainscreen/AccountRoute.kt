/*
 * Holds a Modifier and a NavHostController and, when invoked as a navigation destination, shows
 * AccountScreen with them.
 */
package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.account.AccountScreen

/**
 * Routes to AccountScreen with the Modifier and NavHostController captured at
 * construction.
 */
class AccountRoute(
    private val modifier: Modifier,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Named arguments bind by name, so this call does not depend on AccountScreen's parameter
        // order.
        AccountScreen(
            modifier = modifier,
            navController = navController
        )
    }
}
