/*
 * Shows AnnotationFolderScreen with the Modifier and NavHostController given at construction each
 * time render is composed.
 */
package app.mainscreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

internal class AnnotationFolderDialogDestination(
    private val modifier: Modifier,
    private val navController: NavHostController,
) {
    @Composable
    fun render(
        dialogModifier: Modifier,
    ) {
        AnnotationFolderScreen(modifier = modifier, navController = navController)
    }
}
