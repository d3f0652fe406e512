/*
 * Drives the PDF reader end to end under Robolectric. A reader signs in against a stub server on
 * port 8080, document 10 is synced, and version 101 is downloaded. PdfReaderViewModel instances
 * are then built from the application's graph, with a SavedStateHandle naming the document,
 * version, page and whether search navigation is on. Most checks wait on the main looper through
 * awaitMain, since the view model loads pages and text there. The screen test launches
 * MainActivity from a deep link and taps the PDFView directly, scaling page points by the view's
 * zoom.
 */
package reader

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.mainscreen.PdfViewerScreen
import app.model2.AnnotationType
import app.model2.DocumentVariant
import app.model2.PdfWord
import app.search.QueryMode
import app.search.SearchScope
import com.github.barteksc.pdfviewer.PDFView
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.MainActivity
import de.silkcode.lookup.R
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import result.LoadResult
import stubs.server.StubServer
import testing.awaitMain
import testing.find

@RunWith(RobolectricTestRunner::class)
class PdfReaderTest {
    // The app's base_url points at this machine's port 8080.
    private val server = StubServer().start(8080)
    /**
     * A getter, so each use reads the current application and its graph rather than one captured
     * when the test was constructed.
     */
    private val app get() = ApplicationProvider.getApplicationContext<LookUpApplication>()
    private val graph get() = app.graph

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun stop() = server.stop()

    /** Signs in, waits for the library, and downloads version 101 of publication 10 as the app does. */
    private fun signInAndDownload() = runBlocking {
        graph.accountRepository.loadAccount("reader@example.org", "secret1", null)
        // Blocks for up to 10 seconds until document 10 appears with at least one version listed;
        // the download starts only after that.
        withTimeout(10_000) { graph.documentsRepository.observeDocument(10).first { it != null && it.documents.isNotEmpty() } }
        graph.pageDataRepository.storePageData(graph.processScope, 10, 101)
    }

    /**
     * With page -1 the reader chooses its own page and opens at the last page read; with search
     * true it also shows search hits.
     */
    private fun reader(version: Long = 101, page: Int = -1, search: Boolean = false) = PdfReaderViewModel(
        graph.documentsRepository, graph.pageDataRepository, graph.documentStore, graph.searchRepository, graph.sessionController,
        graph.userPreferences, app, SavedStateHandle(mapOf("document_id" to 10L, "version_id" to version, "currentPage" to page, "searchResultsNavigation" to search)),
    )

    /**
     * Waits until the reader is loaded, shows the given zero-based page, and has that page's
     * words; every earlier state gives null, which keeps awaitMain looping.
     */
    private fun PdfReaderViewModel.words(page: Int) =
        awaitMain { (readerState() as? ReaderState.ReaderStateLoaded)?.pageText()?.words()?.takeIf { currentPage() == page } }

    /**
     * Taps 1 point in from the top-left corner of the word's first box, in page coordinates.
     */
    private fun PdfReaderViewModel.tap(word: PdfWord) = word.boxes[0].let { onTap(it.minX + 1, it.minY + 1) }

    /**
     * The stored annotations of version 101 on page index 1, as they are now.
     */
    private fun stored() = runBlocking { graph.documentStore.observePageAnnotations(101, 1).first() }

    @Test
    fun readerOpensAtTheLastPageReadWithItsWords() {
        signInAndDownload()
        val first = reader()
        // A fresh download opened without a page shows page index 0.
        assertEquals("Heat", first.words(0)[0].text)
        assertEquals(3, first.totalPages)
        first.turnPage(2)
        assertEquals("Sound", first.words(2)[0].text)
        // A new reader opens where the last one was left, with that page's words.
        awaitMain { graph.documentsRepository.observeDocument(10).first()!!.documents[0].variants.filterIsInstance<DocumentVariant.PdfVariant>().single().lastPage.takeIf { it == 2 } }
        assertEquals(listOf("Sound", "insulation"), reader().words(2).take(2).map { it.text })
        // A version not downloaded shows no page.
        assertEquals(ReaderState.NotDownloaded, reader(version = 102).let { vm -> awaitMain { vm.readerState().takeIf { it != ReaderState.Loading } } })
    }

    @Test
    fun linksOpenMediaOrTurnToTheirPage() {
        signInAndDownload()
        val reader = reader()
        // Waits for page 0's words, so the page is loaded before the tap.
        reader.words(0)
        // The media link of page 1 (its box from 50, 100, 200 by 60 points) asks for media 3001.
        assertTrue(reader.onTap(150f, 130f))
        // The first action on openRequests, within 5 seconds, must be OpenMedia(3001).
        assertEquals(ReaderAction.OpenMedia(3001), runBlocking { withTimeout(5000) { reader.openRequests.first() } })
        // The link of page 3 leads to page 1; the history holds the page left.
        reader.turnPage(2)
        reader.words(2)
        // On page index 2, (150, 230) hits the link back to page index 0.
        assertTrue(reader.onTap(150f, 230f))
        reader.words(0)
        // The top history entry has count 2, the page index that was left when the link was
        // followed.
        assertEquals(2, reader.history.peek()!!.count)
    }

    @Test
    fun searchHitsAreHighlightedOnTheirPage() {
        signInAndDownload()
        // The search runs first, so the reader opened in search navigation has hits on page index
        // 1 to highlight.
        runBlocking { graph.searchRepository.searchItems("dew point", QueryMode.SMART, SearchScope.DOCUMENT, 10L, 101L) }
        val reader = reader(page = 1, search = true)
        val words = reader.words(1)
        val drawn = mutableListOf<RectF>()
        // The drawer gets a bare PDFView and a Canvas subclass that records each drawRect; each
        // RectF is copied, in case the caller reuses its object.
        reader.searchHighlighter.createHighlightDrawer(PDFView(app), Paint()).onLayerDrawn(object : Canvas() {
            override fun drawRect(rect: RectF, paint: Paint) {
                drawn += RectF(rect)
            }
        })
        // The drawn rectangles are compared with the words' first boxes as given, in page
        // coordinates.
        val expected = words.filter { it.text in setOf("dew", "point") }.map { it.boxes[0].run { RectF(minX, minY, maxX, maxY) } }
        // The check also requires that something was drawn, and the message shows the drawn list
        // on failure.
        assertTrue("$drawn", drawn.containsAll(expected) && drawn.isNotEmpty())
    }

    @Test
    fun selectionBecomesAnAnnotationThatIsTappedEditedSharedAndDeleted() {
        signInAndDownload()
        val reader = reader(page = 1)
        val dew = reader.words(1).first { it.text == "dew" }
        // Tapping a word that has no annotation starts a selection holding just that word.
        assertTrue(reader.tap(dew))
        assertEquals(listOf(dew), reader.textSelection().state.selectedWords)
        val presenter = reader.presenter()
        // Choosing a type for the selection creates the annotation, which the presenter then shows
        // as selected.
        presenter.setAnnotationType(AnnotationType.HighlightColor.Green)
        val created = awaitMain { presenter.getState().selectedAnnotation }
        assertEquals(listOf(created), stored())
        assertEquals(AnnotationType.HighlightColor.Green to "dew", created.type to created.draft.selectedText)
        // The same range again is refused with the overlap notice.
        presenter.clearSelectedAnnotations()
        // A second type on the same word is refused, and the store keeps size 1.
        presenter.setAnnotationType(AnnotationType.HighlightColor.Yellow)
        awaitMain { presenter.getState().isOverlapNoticeVisible.takeIf { it } }
        assertEquals(1, stored().size)
        presenter.dismissOverlapNotice()
        // A tap on it selects it; note, folders and delete change the store; share starts a chooser.
        assertTrue(reader.tap(dew))
        // The tap selects the existing annotation, matched by its id.
        awaitMain { presenter.getState().selectedAnnotation?.takeIf { it.id == created.id } }
        presenter.editNote()
        // editNote only opens a note target; the note itself is written by updateNote.
        awaitMain { presenter.getState().noteTarget }
        presenter.updateNote("condensation")
        awaitMain { stored().single().note?.takeIf { it == "condensation" } }
        presenter.moveToFolders(created, listOf("walls"))
        // The folder ids are read back from the store, not from the presenter.
        awaitMain { runBlocking { graph.documentStore.observeAnnotationFolderIds(created.id).first() }.takeIf { it == listOf("walls") } }
        presenter.shareAnnotations(app)
        // Sharing starts an activity, which Robolectric records as the application's next started
        // activity.
        val chooser = awaitMain { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // An image that cannot be read is not imported, and the error is shown.
        presenter.pickImport()
        awaitMain { presenter.getState().importTarget }
        // missing.png is never written, so the image cannot be read.
        presenter.loadImage(Uri.fromFile(File(app.filesDir, "missing.png")))
        awaitMain { presenter.getState().error }
        presenter.deleteCurrentAnnotation()
        // Deleting the selected annotation leaves the page's list empty.
        awaitMain { stored().takeIf { it.isEmpty() } }
    }

    @Test
    fun readerScreenShowsThePageAndSharesItsLink() {
        signInAndDownload()
        // The deep link to version 101 as a PDF makes MainActivity open the reader.
        val scenario = ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java).apply {
            action = Intent.ACTION_VIEW; data = Uri.parse("reader://document/10/101/pdf")
        })
        // The label "1 / 3" shows page index 0 of three pages.
        waitFor("1 / 3")
        waitFor("Building Physics")
        // A tap on the page's media link opens the media route.
        scenario.tapPage(150, 130)
        waitFor(app.getString(R.string.title_media_file))
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("1 / 3")
        // Its image link opens the image screen with the link's address.
        scenario.tapPage(150, 230)
        // The URL is read inside onActivity, and the wait repeats until the WebView's last loaded
        // URL is the image link.
        compose.waitUntil(10_000) { var url: String? = null; scenario.onActivity { url = it.find<WebView>()?.let { view -> shadowOf(view).lastLoadedUrl } }; url == "https://media.example.org/building-physics/heat-flow.png" }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("1 / 3")
        // The link of page 3 leads to page 1, and Back returns to page 3.
        repeat(2) { compose.onNode(hasText(app.getString(R.string.pdf_next))).performClick() }
        waitFor("3 / 3")
        scenario.tapPage(150, 230)
        waitFor("1 / 3")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("3 / 3")
        compose.onNode(hasText(app.getString(R.string.title_page_share))).performClick()
        // The share link is built from the server URL, version 101 and the one-based page number
        // shown, 3.
        waitFor("${server.url}share/101/3")
        // An unknown version's page has no link.
        val unknown = PageShareViewModel(graph.documentsRepository, SavedStateHandle(mapOf("version_id" to 999L, "currentPage" to 0)))
        assertTrue(awaitMain { unknown.result.value } is LoadResult.LoadResultError)
        // The viewer shows a local PDF under its title.
        val file = File(app.filesDir, "local.pdf").apply { writeBytes("%PDF-1.4\n<< /Type /Pages /Count 2 >>".toByteArray()) }
        scenario.onActivity { it.setContent { PdfViewerScreen(Modifier, "Local file", Uri.fromFile(file), rememberNavController()) } }
        waitFor("Local file")
        scenario.onActivity { assertEquals(2, it.find<PDFView>()!!.getPageCount()) }
    }

    /** Taps the reader's page at ([x], [y]) points, once the view shows it and a tap before is no longer taken as its first. */
    private fun ActivityScenario<MainActivity>.tapPage(x: Int, y: Int) {
        // Idling for a simulated second lets delayed work that falls due before then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Waits until a PDFView shows pages; find gives null while there is no PDFView, or more
        // than one, on screen.
        compose.waitUntil(10_000) { var shown = false; onActivity { shown = (it.find<PDFView>()?.getPageCount() ?: 0) > 0 }; shown }
        onActivity { activity ->
            val view = activity.find<PDFView>()!!
            // Page points are multiplied by the zoom to get view pixels; at zoom 2, (150, 130)
            // becomes (300, 260).
            val zoom = view.getZoom()
            // A down and an up at the same spot and time make a single tap.
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, x * zoom, y * zoom, 0))
            }
        }
    }

    /**
     * Polls the semantics tree for up to 10 seconds for any node that has this text.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
}
