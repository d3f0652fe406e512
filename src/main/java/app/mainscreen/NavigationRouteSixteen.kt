package app.mainscreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.reader.ReaderContent

/**
 * Only the NavHostController is fixed here. The Modifier comes with each call, so callers can lay
 * out ReaderContent differently.
 */
class NavigationRouteSixteen(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(modifier: Modifier) {
        ReaderContent(
            modifier = modifier, navController = navController
        )
    }
}
