package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Routes to CategoriesScreen. The Modifier is fixed at construction, so applying a different one
 * means building a new instance.
 */
class CategoriesRoute(
    private val modifier: Modifier,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        CategoriesScreen(
            modifier = modifier, navController = navController
        )

    }
}
