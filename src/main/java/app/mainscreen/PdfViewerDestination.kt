package app.mainscreen

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import android.net.Uri
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class PdfViewerDestination(
    private val modifier: Modifier,
    private val navController: NavHostController,
) {
    @Composable
    fun render(
        composable: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // If arguments is null, title and uri both take the fallbacks below instead of failing.
        val entryArgs = entry.arguments
        val title = entryArgs?.getString("title")
        // arguments is read a second time here; the same null fallback applies.
        val uriString = entry.arguments?.getString("uri")
        PdfViewerScreen(
            modifier,
            title ?: "",
            if (uriString == null) Uri.EMPTY else Uri.parse(uriString),
            navController,
        )
    }
}
