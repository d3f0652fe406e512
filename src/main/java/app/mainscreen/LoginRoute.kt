/*
 * Shows the sign-in destination by passing the stored NavHostController and Modifier to
 * LoginScreen. The animated scope and back stack entry are accepted but not read, so the
 * destination takes no arguments.
 */
package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.login.LoginScreen

class LoginRoute(
    private val navController: NavHostController,
    private val modifier: Modifier
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        LoginScreen(
            navController = navController, modifier = modifier
        )
    }
}
