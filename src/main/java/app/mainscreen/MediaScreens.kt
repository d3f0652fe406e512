/*
 * Shows the media of a document version: decrypted images read through the page data repository, a
 * teaser video from a view model, and images or videos at an address. The file and HTML media
 * screens read their route arguments from the back-stack entry that owns the current view model
 * store. Both pass a version and a file address to one shared decrypting screen, which shows a
 * fallback text when nothing decodes. Video playback wraps a platform VideoView with its own media
 * controls.
 */
package app.mainscreen

import android.graphics.BitmapFactory
import android.webkit.WebView
import android.widget.MediaController
import android.widget.VideoView
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.deeplink.TitledScreen
import app.error.AppError
import app.files.FileLayout
import app.media.detail.MediaDetailViewModel
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R
import dialog.ErrorDialog
import result.LoadResult

/** A file of a version, decrypted and shown as an image, or a message when it is none. */
@Composable
private fun DecryptedImageScreen(@StringRes title: Int, modifier: Modifier, navController: NavHostController, versionId: Long, fileUrl: String?) {
    // Starts as null, so the fallback text shows until reading ends; with no keys given, the
    // producer does not run again when versionId or fileUrl change.
    val image by produceState<android.graphics.Bitmap?>(null) {
        // A null fileUrl skips the read, and the image stays null.
        val data = fileUrl?.let { LookUpApplication.instance.graph.pageDataRepository.readDecrypted(versionId, it) }
        // A failed load, or bytes that BitmapFactory cannot decode (it then returns null), leaves
        // the image null, and the screen shows the unavailable text.
        value = (data as? LoadResult.LoadResultSuccess)?.value?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }
    TitledScreen(stringResource(title), modifier, navController) {
        image?.let { Image(it.asImageBitmap(), contentDescription = stringResource(title)) }
            ?: Text(stringResource(R.string.media_unavailable))
    }
}

/**
 * Works only while the current view model store owner is a NavBackStackEntry with arguments;
 * otherwise the cast or the non-null assertion throws.
 */
private val arguments @Composable get() = (LocalViewModelStoreOwner.current as NavBackStackEntry).arguments!!

/** A media file of a PDF version, for a reader with the right to read it. */
@Composable
fun MediaFileScreen(modifier: Modifier, navController: NavHostController) {
    val args = arguments
    // A missing key makes getLong return 0 and getBoolean return false.
    val file = FileLayout.mediaFile(LocalContext.current, args.getLong("document_id"), args.getLong("file_id"))
    // Without read rights the address becomes null, so nothing is decrypted and the unavailable
    // text shows.
    DecryptedImageScreen(R.string.title_media_file, modifier, navController, args.getLong("version_id"),
        file.toURI().toString().takeIf { args.getBoolean("readRights") })
}

/** A file of an HTML version that one of its pages links to. */
@Composable
fun HtmlMediaScreen(modifier: Modifier, navController: NavHostController) {
    val args = arguments
    DecryptedImageScreen(R.string.title_html_media, modifier, navController, args.getLong("version_id"), args.getString("url"))
}

/** A video player for [path] (a file or an address). */
@Composable
private fun Video(path: String) = AndroidView(factory = { VideoView(it).apply { setMediaController(MediaController(it)) } }) {
    // Sets the path and starts playback as soon as the view exists, without waiting for the user.
    it.setVideoPath(path)
    it.start()
}

/** The teaser of a media folder, fetched once, played when it came. */
@Composable
fun MediaFolderTeaserScreen(modifier: Modifier, navController: NavHostController) {
    // Created through the app's factory and scoped to the current view model store owner, so the
    // teaser is fetched once per screen entry, not on each recomposition.
    val viewModel: MediaDetailViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    val state = viewModel.uiState
    TitledScreen(viewModel.title, modifier, navController) {
        // The spinner, the player and the error dialog each depend on their own field, so more
        // than one can show at once.
        if (state.isLoading) CircularProgressIndicator()
        state.playerPath?.let { Video(it) }
        // An Api error shows its message, or its code when there is no message; any other error
        // shows the generic unavailable text. Dismissing clears the error in the view model.
        state.error?.let { error ->
            ErrorDialog((error as? AppError.Api)?.let { it.message ?: it.code } ?: stringResource(R.string.media_unavailable), onDismissRequest = viewModel::clearError)
        }
    }
}

/**
 * Loads encodedUrl into a WebView once, when the view is created; a different URL passed later is
 * not loaded into the same view.
 */
@Composable
fun ImageScreen(modifier: Modifier, navController: NavHostController, encodedUrl: String) {
    TitledScreen(stringResource(R.string.title_image), modifier, navController) {
        AndroidView(factory = { WebView(it).apply { loadUrl(encodedUrl) } })
    }
}

/**
 * Plays encodedUrl with the shared Video player, which starts playback at once.
 */
@Composable
fun VideoScreen(modifier: Modifier, navController: NavHostController, encodedUrl: String) {
    TitledScreen(stringResource(R.string.title_video), modifier, navController) {
        Video(encodedUrl)
    }
}
