package app.mainscreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

class ReaderContentModifierRouteExpression(
    private val navController: NavHostController
) {
    /**
     * The expression body returns ReaderContentScreen's result. The Modifier comes with each call and
     * the NavHostController from construction.
     */
    @Composable
    operator fun invoke(modifier: Modifier) = ReaderContentScreen(
        modifier = modifier, navController = navController
    )
}
