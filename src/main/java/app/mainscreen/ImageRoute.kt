package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * This constructor takes NavHostController first. Positional callers must not use the
 * modifier-first order that most routes here follow.
 */
class ImageRoute(
    private val navController: NavHostController, private val modifier: Modifier
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A "url" argument is required. A missing bundle or key throws NullPointerException,
        // unlike the about:blank fallback in WebLoginRoute.
        val url = backStackEntry.arguments!!.getString("url")!!
        ImageScreen(
            encodedUrl = url, navController = navController, modifier = modifier
        )
    }
}
