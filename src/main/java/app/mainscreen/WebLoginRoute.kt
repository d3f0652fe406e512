package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class WebLoginRoute(
    private val modifier: Modifier,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // If the arguments bundle or its "url" entry is missing, this falls back to about:blank,
        // so WebLoginScreen always gets a non-null string. The value is passed on as stored.
        val encodedUrl = backStackEntry.arguments?.getString("url") ?: "about:blank"
        WebLoginScreen(
            modifier = modifier,
            navController = navController,
            encodedUrl = encodedUrl
        )
    }
}
