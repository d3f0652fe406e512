/*
 * Drives the reader, contents, teaser and media screens of the running app through its navigation,
 * with versions downloaded from the StubServer first. Each test calls start, which signs in,
 * syncs, stores page data and takes the activity's nav controller. After that, navigate moves to a
 * route built by NavSection, and the helpers wait for text or for the WebView's loaded HTML before
 * asserting. The WebView and VideoView are read through Robolectric shadows, so checks look at
 * what was loaded into them rather than at anything drawn.
 */
package app.mainscreen

import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import android.widget.VideoView
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import app.model2.AnnotationType
import app.model2.Format
import de.silkcode.lookup.MainActivity
import de.silkcode.lookup.R
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.ActivityTest
import testing.awaitMain
import testing.find

@RunWith(RobolectricTestRunner::class)
class ReaderScreensTest : ActivityTest() {
    private val graph get() = app.graph
    private lateinit var activity: MainActivity
    private lateinit var navController: NavHostController

    /** Signs in, downloads [versions] (document to version) through the app, and shows the app's navigation. */
    private fun start(vararg versions: Pair<Long, Long>) {
        // Runs the suspend repository calls to completion on this thread, so every page is stored
        // before any screen reads it.
        runBlocking {
            graph.accountRepository.loadAccount("reader@example.org", "secret1", null)
            graph.documentsRepository.sync()
            versions.forEach { (document, version) -> graph.pageDataRepository.storePageData(graph.processScope, document, version) }
        }
        navController = navigation()
        // onActivity hands over the activity the scenario runs; find and getString use it later.
        scenario!!.onActivity { activity = it }
    }

    // A screen that shows progress never gets idle, so it is not waited for.
    private fun navigate(route: String, idle: Boolean = true) {
        compose.runOnUiThread { navController.navigate(route) }
        if (idle) compose.waitForIdle()
    }

    /** What the reader's WebView was last given, once it holds [text]. */
    // Waits for [check], letting frames pass as the app's clock runs on.
    private fun <T : Any> await(check: () -> T?): T = awaitMain { compose.mainClock.advanceTimeBy(20); check() }

    /**
     * Reads the HTML last passed to loadDataWithBaseURL from the WebView's shadow and yields null
     * until it contains text, so await keeps polling; the whole page HTML is returned.
     */
    private fun pageWith(text: String): String =
        await { activity.find<WebView>()?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }?.takeIf { it.contains(text) } }

    /**
     * Waits up to 5000 ms for at least one node with this text.
     */
    private fun waitFor(text: String) = compose.waitUntil(5000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Waits first because the text may still be loading, then idles so the click's navigation has
     * happened before the caller asserts.
     */
    private fun click(text: String) {
        waitFor(text)
        compose.onNode(hasText(text)).performClick()
        compose.waitForIdle()
    }

    /**
     * Throws if the back stack is empty; used to read the arguments of the route a click led to.
     */
    private fun route() = navController.currentBackStackEntry!!

    @Test
    fun readerMarksPagesMovesKeepsItsPlaceAndOpensLinks() {
        start(20L to 201L)
        runBlocking { graph.documentStore.createAnnotation(201, 0, 0, 15, 26, AnnotationType.HighlightColor.Yellow, "Kohlenstoff") }
        navigate(NavSection.htmlUrl(20, 201))
        // The annotation made above is rendered into the page as a mark element with the yellow
        // class around its text.
        assertTrue(pageWith("Holz").contains("<mark class=\"mark yellow\" title=\"\">Kohlenstoff</mark>"))
        waitFor("Holz speichert Kohlenstoff")
        click(activity.getString(R.string.reader_next))
        pageWith("Glued laminated")
        waitFor("Glued laminated beams")
        // Leaving and opening the same route again shows the page that Next reached, not the first
        // one.
        compose.runOnUiThread { navController.popBackStack() }
        navigate(NavSection.htmlUrl(20, 201))
        pageWith("Glued laminated")

        // A link to a spine page moves there; one to another file of the version opens it as media.
        val webView = activity.find<WebView>()!!
        // Links are built against the page's base URL so the client sees them as addresses inside
        // this version.
        val base = shadowOf(webView).lastLoadDataWithBaseURL.baseUrl
        // Calls the client's link handler directly, as a tap on a link in the page would.
        compose.runOnUiThread { webView.webViewClient.shouldOverrideUrlLoading(webView, base + "page1.html") }
        pageWith("Holz")
        compose.runOnUiThread { webView.webViewClient.shouldOverrideUrlLoading(webView, base + "media/3003.png") }
        // The media screen is recognised by its content description.
        compose.waitUntil(5000) { compose.onAllNodes(hasContentDescription(activity.getString(R.string.title_html_media))).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun contentsOpenTheReaderTheAnnotationAndTheMedia() {
        start(10L to 101L, 20L to 201L)
        val annotation = runBlocking { graph.documentStore.createAnnotation(201, 1, 1, 0, 5, AnnotationType.Underline, "Glued") }
        navigate(NavSection.contentUrl(20, 201, Format.HTML))
        click("Glued laminated beams")
        pageWith("Glued laminated")
        navigate(NavSection.contentUrl(20, 201, Format.HTML, tabIndex = 1))
        click("Glued")
        assertEquals(annotation.id, route().arguments!!.getString("annotation_uuid"))
        // The media its pages link to open as the reader opens them.
        navigate(NavSection.contentUrl(20, 201, Format.HTML, tabIndex = 2))
        click("media/3003.png")
        compose.waitUntil(5000) { compose.onAllNodes(hasContentDescription(activity.getString(R.string.title_html_media))).fetchSemanticsNodes().isNotEmpty() }

        navigate(NavSection.contentUrl(10, 101, Format.PDF))
        click("Moisture condenses where the dew point is reached inside a wall")
        assertEquals(1, route().arguments!!.getInt("currentPage"))
        navigate(NavSection.contentUrl(10, 101, Format.PDF, tabIndex = 2))
        click("media://content/3001")
        compose.waitUntil(5000) { compose.onAllNodes(hasContentDescription(activity.getString(R.string.title_media_file))).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun teaserPlaysAndMediaScreensGetTheirAddress() {
        start()
        // idle is false because the teaser screen shows progress; idleFor then runs two seconds of
        // the main looper's posted work.
        navigate(NavSection.folderTeaserUrl(20, 201, Format.HTML, 3, "Timber frames", true), idle = false)
        waitFor("Timber frames")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val teaser = await { activity.find<VideoView>()?.let { shadowOf(it).videoPath } }
        // videoPath names a file whose text holds the folder title.
        assertTrue(java.io.File(teaser).readText().contains("Timber frames"))

        // Folder 9 leads to an error dialog, which OK dismisses.
        navigate(NavSection.folderTeaserUrl(20, 201, Format.HTML, 9, "Unknown", true), idle = false)
        waitFor("Unknown")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor("No such media folder")
        click(activity.getString(R.string.dialog_ok))
        assertTrue(compose.onAllNodes(hasText("No such media folder")).fetchSemanticsNodes().isEmpty())

        // The address is put into the route encoded, so its space survives; the screen loads it
        // decoded.
        navigate(NavSection.imageUrl(Uri.encode("https://localhost/a b.png")))
        assertEquals("https://localhost/a b.png", shadowOf(activity.find<WebView>()).lastLoadedUrl)
        navigate(NavSection.videoUrl(Uri.encode("https://localhost/a b.mp4")))
        assertEquals("https://localhost/a b.mp4", shadowOf(activity.find<VideoView>()).videoPath)
    }
}
