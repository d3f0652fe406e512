/*
 * Shows PurchaseScreen as a navigation destination whose invoke has the scope and back stack entry
 * shape of a destination's content.
 */
package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Routes to PurchaseScreen with the Modifier and NavHostController captured at construction.
 */
class PurchaseRoute(
    private val modifier: Modifier,
    private val navController: NavHostController
) {

    /**
     * Both parameters go unused, so nothing is read from the back stack entry's arguments at this
     * point.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        PurchaseScreen(
            modifier = modifier, navController = navController
        )
    }
}
