/*
 * Shows the sign-up destination. Invoke passes the Modifier and NavHostController fixed at
 * construction to SignUpScreen, and takes the animated scope and back stack entry without reading
 * either.
 */
package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ui.signup.SignUpScreen

/**
 * The Modifier comes first here, while LoginRoute takes the NavHostController first.
 */
class SignUpRoute(
    private val modifier: Modifier,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        SignUpScreen(
            modifier = modifier,
            navController = navController
        )
    }
}
