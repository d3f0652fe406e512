package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class VideoRoute(
    private val modifier: Modifier,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The "url" argument is required. A missing arguments bundle or key throws
        // NullPointerException before VideoScreen is called.
        VideoScreen(
            modifier = modifier,
            navController = navController,
            encodedUrl = backStackEntry.arguments!!.getString("url")!!
        )

    }
}
