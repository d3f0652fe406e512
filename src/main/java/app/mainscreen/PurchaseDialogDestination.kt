/*
 * Renders PurchaseScreen with the NavHostController fixed at construction and the Modifier passed
 * to each render call.
 */
package app.mainscreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

internal class PurchaseDialogDestination(
    private val navController: NavHostController,
) {
    @Composable
    fun render(
        modifier: Modifier,
    ) {
        PurchaseScreen(modifier = modifier, navController = navController)
    }
}
