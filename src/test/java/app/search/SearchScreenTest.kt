/*
 * Runs the search screen of the launched app against the StubServer's library. It covers library
 * search, the query history, search inside one downloaded version, search limited to documents on
 * the device, a server failure, and a deep link that carries a query. Every test first signs in
 * and syncs. open takes the activity's nav controller and goes to a route, search types into the
 * field with a set-text action and presses the Search button inside it, and shown reads the route
 * pattern and named arguments after a click.
 */
package app.search

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.test.core.app.ActivityScenario
import app.mainscreen.NavSection
import de.silkcode.lookup.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.ActivityTest
import testing.awaitMain

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class SearchScreenTest : ActivityTest() {
    private lateinit var navController: NavHostController

    @Before
    fun signInAndSync() {
        runBlocking {
            app.graph.accountRepository.loadAccount("reader@example.org", "secret1", null)
            app.graph.documentsRepository.sync()
        }
    }

    /** The app's graph, at [route]. */
    private fun open(route: String) {
        navController = navigation()
        compose.runOnUiThread { navController.navigate(route) }
    }

    private fun download(documentId: Long, versionId: Long) {
        // Stores a version's pages; the device-only search fails until every version it needs is
        // stored.
        runBlocking { app.graph.pageDataRepository.storePageData(app.graph.processScope, documentId, versionId) }
    }

    private fun count(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    private fun waitFor(text: String) = compose.waitUntil(5000) { count(text) > 0 }

    private fun click(text: String) = compose.onNode(hasText(text)).performClick()

    private fun search(query: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(query)
        // Requiring an ancestor with a set-text action picks the button inside the field over any
        // other node described as Search.
        compose.onNode(hasContentDescription("Search") and hasAnyAncestor(hasSetTextAction())).performClick()
    }

    /** The route shown, with its arguments [names]. */
    private fun shown(vararg names: String): List<Any?> {
        compose.waitForIdle()
        val entry = navController.currentBackStackEntry!!
        // Drops everything from '?', so a route with optional arguments compares as its path, such
        // as reader/{document_id}/{version_id}/pdf.
        return listOf(entry.destination.route!!.substringBefore('?')) + names.map { entry.arguments!!.get(it) }
    }

    private fun history() = runBlocking { app.graph.searchRepository.observeSearchHistory().first().map { it.query } }

    @Test
    fun libraryWordListsHitsOfBothEditionsAndOpensThePdfReaderAtItsPage() {
        open("library/search")
        search("heat")
        waitFor("Building Physics 3rd")
        // The query hits the 2nd edition once and the 3rd edition twice.
        assertEquals(listOf(1, 2), listOf(count("Building Physics 2nd"), count("Building Physics 3rd")))
        click("Page 2")
        // The Page 2 row opens currentPage 1, so pages in the route are counted from 0.
        assertEquals(listOf("reader/{document_id}/{version_id}/pdf", 10L, 102L, 1, true),
            shown("document_id", "version_id", "currentPage", "searchResultsNavigation"))
    }

    @Test
    fun historyListsQueriesNewestFirstOnceEachAndForgetsADeletedOne() {
        open("library/search")
        // Searching heat again moves it to the front instead of adding a second entry.
        for ((query, expected) in listOf("heat" to listOf("heat"), "wall" to listOf("wall", "heat"), "heat" to listOf("heat", "wall"))) {
            search(query)
            awaitMain { history().takeIf { it == expected } }
        }
        waitFor("wall")
        // The first Delete button belongs to the newest query, heat.
        compose.onAllNodes(hasContentDescription("Delete"))[0].performClick()
        awaitMain { history().takeIf { it == listOf("wall") } }
    }

    @Test
    fun documentSearchFindsTheExactRunAndOpensItsReader() {
        download(10, 101)
        download(20, 201)
        open(NavSection.pdfSearchUrl(10, 101))
        click("Exact characters")
        search("dew point")
        waitFor("Page 2")
        // Exact characters leaves only the Page 2 hit.
        assertEquals(listOf(0, 0), listOf(count("Page 1"), count("Page 3")))
        click("Page 2")
        assertEquals(listOf("reader/{document_id}/{version_id}/pdf", 1, true), shown("currentPage", "searchResultsNavigation"))
        // The query a route carries is searched at once, in the version the route names.
        compose.runOnUiThread { navController.navigate(NavSection.htmlSearchUrl(20, 201, query = "Holz")) }
        waitFor("Timber 1/2026 1/2026")
        click("Page 1")
        assertEquals(listOf("reader/{document_id}/{version_id}/html", 20L, 201L, 0, true),
            shown("document_id", "version_id", "spineIndex", "searchResultsNavigation"))
    }

    @Test
    fun favoritesFailWhileADocumentIsMissingAndListHitsOnceAllAreDownloaded() {
        open("library/search")
        click("Documents on this device")
        search("heat")
        // With no version stored, the device-only search fails.
        waitFor("The search failed")
        listOf(10L to 101L, 10L to 102L, 20L to 201L).forEach { (document, version) -> download(document, version) }
        search("heat")
        waitFor("Building Physics 3rd")
        // Once all three versions are stored, the error is gone and the hits show.
        assertEquals(listOf(0, 1), listOf(count("The search failed"), count("Building Physics 2nd")))
    }

    @Test
    fun serverDownShowsTheErrorAndKeepsThePreviousResults() {
        open("library/search")
        search("heat")
        waitFor("Building Physics 3rd")
        server.stop()
        search("wall")
        waitFor("The search failed")
        // The earlier results stay on screen, with both 3rd-edition rows still present.
        assertEquals(2, count("Building Physics 3rd"))
    }

    @Test
    fun libraryLinkWithModeAndScopeLeavesItsResultsOnLibrarySearch() {
        val link = Uri.parse("reader://library?query=heat&mode=SMART&scope=LIBRARY")
        // Starts the activity with a VIEW intent carrying the link, as a tapped link would.
        scenario = ActivityScenario.launch(Intent(app, MainActivity::class.java).setAction(Intent.ACTION_VIEW).setData(link))
        // The link leads to the library; its search action shows the link's results.
        // The view model's work runs on the main looper, the link's effect in Compose's frames: both are driven.
        compose.waitUntil(10000) { shadowOf(Looper.getMainLooper()).idle(); runBlocking { app.graph.searchRepository.observeSearchResults().first() } != null }
        compose.onNode(hasContentDescription("Search")).performClick()
        waitFor("Building Physics 3rd")
        // One node reads Search the library, next to the two 3rd-edition rows.
        assertEquals(listOf(1, 2), listOf(count("Search the library"), count("Building Physics 3rd")))
    }
}
