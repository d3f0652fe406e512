package app.mainscreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

/**
 * Same as ReaderContentModifierRoute: ReaderContentScreen with a per-call Modifier and the stored
 * NavHostController.
 */
class ReaderContentModifierRouteCopy(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(modifier: Modifier) {
        ReaderContentScreen(
            modifier = modifier, navController = navController
        )

    }
}
