package app.mainscreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

/**
 * Only the NavHostController is fixed here. The Modifier comes with each call, so callers can lay
 * out ReaderContentScreen differently.
 */
class ReaderContentModifierRoute(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(modifier: Modifier) {
        ReaderContentScreen(
            modifier = modifier, navController = navController
        )
    }
}
