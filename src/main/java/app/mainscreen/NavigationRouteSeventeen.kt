package app.mainscreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.reader.ReaderContent

/**
 * Same as NavigationRouteSixteen: ReaderContent with a per-call Modifier and the stored
 * NavHostController.
 */
class NavigationRouteSeventeen(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(modifier: Modifier) {
        ReaderContent(
            modifier = modifier, navController = navController
        )

    }
}
