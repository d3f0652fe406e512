/*
 * Shows a downloaded HTML version in a WebView, one spine page at a time. A first effect loads the
 * descriptor's pages and picks the start page with startSpine. Each change of spine saves the
 * position, decrypts that page's file, adds the reader's annotation marks, and hands the HTML to
 * the WebView with the version directory as base URL. Spine and offset survive recreation through
 * rememberSaveable, and the scroll position is saved again when the screen is disposed. Links to
 * spine pages change page in place; other files of the version open as media.
 */
package app.mainscreen

import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.deeplink.AppTopBar
import app.deeplink.Button
import app.deeplink.ScreenScaffold
import app.files.FileLayout
import app.html.publication.htmlMarks
import app.html.publication.withMarks
import app.model2.Format
import app.model2.HtmlDescriptor
import app.model2.HtmlPosition
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import result.LoadResult

/** The page to open: the route's spine index, else the page of its link, else where the reader left off, else the first. */
internal fun List<HtmlDescriptor.Page>.startSpine(spineIndex: Int, link: String?, saved: HtmlPosition?): Int =
    spineIndex.takeIf { it in indices }
        ?: link?.substringBefore('#')?.let { path -> indexOfFirst { it.path == path }.takeIf { it >= 0 } }
        ?: saved?.spineIndex?.takeIf { it in indices } ?: 0

/** A downloaded HTML version, one spine page at a time, with the reader's annotations marked. */
@Composable
fun HtmlReaderScreen(modifier: Modifier, navController: NavHostController) {
    // The ViewModelStoreOwner must be the destination's back stack entry and must carry arguments;
    // otherwise the cast or !! throws.
    val args = (LocalViewModelStoreOwner.current as NavBackStackEntry).arguments!!
    val documentId = args.getLong("document_id")
    val versionId = args.getLong("version_id")
    val graph = LookUpApplication.instance.graph
    val dao = graph.database.pagedVersionDao()
    val context = LocalContext.current
    val dir = remember { FileLayout.htmlFile(context, documentId, versionId) }
    val base = Uri.fromFile(dir).toString() + "/"
    var pages by remember { mutableStateOf<List<HtmlDescriptor.Page>?>(null) }
    var loaded by remember { mutableStateOf(false) }
    // -1 means no page has been chosen yet. Being saveable, a chosen page survives recreation, and
    // the first effect does not pick again.
    var spine by rememberSaveable { mutableIntStateOf(-1) }
    // A negative offset means the route gave none; only then may the saved offset be used.
    var offset by rememberSaveable { mutableIntStateOf(args.getInt("offset")) }
    var page by remember { mutableStateOf<String?>(null) }
    var webView by remember { mutableStateOf<WebView?>(null) }
    // Keyed on Unit, this runs once per entry into the composition.
    LaunchedEffect(Unit) {
        pages = graph.pageDataRepository.getHtmlDescriptor(documentId, versionId)?.pages
        // loaded separates not yet tried from no descriptor; the not-downloaded text depends on
        // it.
        loaded = true
        if (spine < 0) pages?.let {
            // first() takes the stored position once rather than following it.
            val saved = dao.observePagedVersion(versionId, Format.HTML).first()?.lastHtmlPosition
            // Example: spineIndex -1 and link "ch2.html#s3", with "ch2.html" at index 1, gives 1.
            spine = it.startSpine(args.getInt("spineIndex"), args.getString("link"), saved)
            // The saved offset is restored only when the route gave no offset and the saved page
            // is the start page.
            if (offset < 0 && saved?.spineIndex == spine) offset = saved.offset
        }
    }
    // This runs after the first pick and after every move.
    LaunchedEffect(spine) {
        // While spine is -1 or out of range, nothing loads.
        val path = pages?.getOrNull(spine)?.path ?: return@LaunchedEffect
        // The position is stored before the page loads, with a negative offset clamped to 0.
        dao.setHtmlState(versionId, HtmlPosition(spine, offset.coerceAtLeast(0)), Format.HTML)
        val data = graph.pageDataRepository.readDecrypted(versionId, File(dir, path).toURI().toString())
        // Marks come from the current annotations of this spine page.
        val marks = graph.documentStore.observePageAnnotations(versionId, spine).first().htmlMarks()
        // A failed read leaves page null, so the WebView is not updated.
        page = (data as? LoadResult.LoadResultSuccess)?.value?.decodeToString()?.withMarks(marks)
    }
    DisposableEffect(Unit) {
        onDispose {
            val position = HtmlPosition(spine, webView?.scrollY ?: 0)
            // processScope is used because the composition's scope ends with the screen. Nothing
            // is saved if no page was ever chosen.
            if (spine >= 0) graph.processScope.launch { dao.setHtmlState(versionId, position, Format.HTML) }
        }
    }
    fun move(to: Int) {
        // A new page opens at the top, because onPageFinished scrolls to this offset.
        offset = 0
        spine = to
    }
    // Without pages, last is -1 and neither previous nor next appears.
    val last = pages?.lastIndex ?: -1
    ScreenScaffold(modifier = modifier, topBar = {
        AppTopBar(
            title = pages?.getOrNull(spine)?.title ?: stringResource(R.string.title_html_reader),
            actions = buildList<@Composable () -> Unit> {
                if (spine > 0) add { Button(stringResource(R.string.reader_previous)) { move(spine - 1) } }
                // Example: with 3 pages, last is 2, so page 2 has no next button.
                if (spine in 0 until last) add { Button(stringResource(R.string.reader_next)) { move(spine + 1) } }
                add { Button(stringResource(R.string.title_reader_content)) {
                    // The current scroll position is passed so the content screen knows where the
                    // reader is.
                    navController.navigate(NavSection.contentUrl(documentId, versionId, Format.HTML, startSpine = spine, startOffset = webView?.scrollY))
                } }
                add { Button(stringResource(R.string.reader_search)) {
                    navController.navigate(NavSection.htmlSearchUrl(documentId, versionId, spine, webView?.scrollY, args.getBoolean("searchResultsNavigation")))
                } }
            },
            onBack = { navController.popBackStack() },
        )
    }) {
        // The text appears only after loading finished with no descriptor.
        if (loaded && pages == null) Text(stringResource(R.string.deeplink_not_downloaded))
        AndroidView(factory = {
            WebView(it).apply {
                // The view is kept so scrollY can be read for saving and for the content and
                // search routes.
                webView = this
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String?) = view.scrollTo(0, offset.coerceAtLeast(0))

                    // A page of the spine opens in place; another file of the version opens as media.
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        // URLs outside the version directory are left to the WebView.
                        if (!url.startsWith(base)) return false
                        // The fragment is dropped before matching, so "ch2.html#s3" matches the
                        // page "ch2.html".
                        val index = pages.orEmpty().indexOfFirst { it.path == url.removePrefix(base).substringBefore('#') }
                        // The full URL is encoded to fit into the media route.
                        if (index >= 0) move(index) else navController.navigate(NavSection.htmlMediaUrl(versionId, Uri.encode(url)))
                        return true
                    }
                }
            }
        }, update = { view -> page?.let { view.loadDataWithBaseURL(base, it, "text/html", "utf-8", null) } })
    }
}
