/*
 * Drives the library screens of the running app under Robolectric, with the account and data the
 * server returns. The tests cover the list with its query, filters and sorting, a category made on
 * a document's details, downloading, reading and deleting a version, the print shop and purchase,
 * and the versions and downloads lists. Three tests sign in and sync through open, then move by
 * navigating routes on the controller from navigation(). The helpers wait on text in the semantics
 * tree before each tap, and filter choices are confirmed in the stored library settings before the
 * filters screen is left.
 */
package app.mainscreen

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.test.core.app.ActivityScenario
import app.model2.Format
import app.model2.LoadingStatus
import de.silkcode.lookup.MainActivity
import de.silkcode.lookup.service.DownloadService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.ActivityTest
import testing.awaitMain

@RunWith(RobolectricTestRunner::class)
class LibraryScreensTest : ActivityTest() {

    private val graph get() = app.graph
    /**
     * Set only by open, so go, back and the back stack checks need open to have run first.
     */
    private lateinit var navController: NavHostController

    /** Signed in with the library synced, the app's destinations shown at [route]. */
    private fun open(route: String) {
        // Both calls finish before the navigation is built, so the screens start from the synced
        // library of this account.
        runBlocking {
            graph.accountRepository.loadAccount("reader@example.org", "secret1", null)
            graph.documentsRepository.sync()
        }
        navController = navigation()
        go(route)
    }

    /**
     * navigate must run on the UI thread, and runOnUiThread returns once it has run.
     */
    private fun go(route: String) = compose.runOnUiThread { navController.navigate(route) }

    private fun back() = compose.runOnUiThread { navController.popBackStack() }

    /**
     * Substring match, so "Timber Journal" also counts a row such as "Timber Journal 1/2026 ·
     * HTML".
     */
    private fun count(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().size

    /**
     * With shown = false it waits until no node holds the text; either way the test fails after 10
     * seconds.
     */
    private fun waitFor(text: String, shown: Boolean = true) = compose.waitUntil(10_000) { (count(text) > 0) == shown }

    private fun click(text: String) {
        waitFor(text)
        // Several nodes may carry the text, and the last match in the semantics tree is the one
        // tapped.
        compose.onAllNodes(hasText(text)).onLast().performClick()
        compose.waitForIdle()
    }

    private fun settings() = runBlocking { graph.userPreferences.loadPreferences().librarySettings }

    /** Chooses [option] in [section] of the filters screen, once the choice is stored. */
    private fun choose(section: String?, option: String) {
        // Snapshot before the tap; the wait below compares against it, so the option must change
        // the stored settings.
        val before = settings()
        // With a null section the caller already stands on a sub screen of the filters, as with
        // Categories, and no navigation happens.
        if (section != null) go("library/filters")
        section?.let { click(it) }
        click(option)
        // The block gives null until the settings differ from the snapshot, and the new settings
        // after that.
        awaitMain { settings().takeIf { it != before } }
        // Pops the filters screen, or the sub screen, so the caller is back where it was.
        back()
    }

    @Test
    fun libraryListsThePublicationsAsQueryAndFiltersSay() {
        open(NavSection.Library.route)
        waitFor("Timber Journal")
        // Both rows, each with a Cover image, are composed before the query is typed.
        compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("Cover")).fetchSemanticsNodes().size == 2 }
        compose.onNode(hasSetTextAction()).performTextInput("timber")
        waitFor("Building Physics", shown = false)
        compose.onNode(hasSetTextAction()).performTextClearance()
        choose("Show", "Downloaded")
        waitFor("Timber Journal", shown = false)
        choose("Show", "All")
        // Title Z–A puts Timber Journal above Building Physics.
        choose("Sort", "Title Z–A")
        compose.waitUntil(10_000) {
            // A title's y in the root, or 0 when it is absent, so the range below needs the
            // journal shown and strictly above: journal at 120 and Physics at 300 passes, a
            // missing journal at 0 does not.
            val top = { title: String -> compose.onAllNodes(hasText(title)).fetchSemanticsNodes().firstOrNull()?.positionInRoot?.y ?: 0f }
            top("Timber Journal") in 1f..<top("Building Physics")
        }
        choose("File format", "PDF")
        waitFor("Timber Journal", shown = false)
        // Choosing PDF a second time takes the format filter off, and the journal returns.
        choose("File format", "PDF")
        waitFor("Timber Journal")
        // A category made for the journal and chosen as filter keeps the journal only.
        go(NavSection.categoryDetailsUrl(20))
        click("New category")
        compose.onNode(hasSetTextAction()).performTextInput("Wood")
        click("Create")
        // Create vanishing means the create screen has closed.
        waitFor("Create", shown = false)
        click("Wood")
        // Document 20 holds exactly one category only once the Wood tick is stored.
        awaitMain { graph.documentsRepository.observeDocument(20).first()?.categories?.takeIf { it.size == 1 } }
        back()
        go("library/filters")
        click("Categories")
        choose(null, "Wood")
        // Categories is a sub screen of the filters, so choose's back() returns to the filters
        // screen and this one reaches the list.
        back()
        waitFor("Building Physics", shown = false)
        waitFor("Timber Journal")
        // A name in use makes no second category.
        go("library/details/categories/create")
        compose.onNode(hasSetTextAction()).performTextInput("Wood")
        click("Create")
        waitFor("A category of this name exists")
    }

    @Test
    fun detailsDownloadReadAndDeleteAVersion() {
        open(NavSection.detailsUrl(10, 101))
        click("Download")
        // Robolectric records the service start rather than running it, so the service is built
        // with that intent and its start command is called by hand.
        val intent = shadowOf(app).nextStartedService
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
        waitFor("Read")
        click("Table of contents")
        click("Heat flows from warm to cold")
        // The contents entry opens the reader at page 0, read from the destination's arguments.
        assertEquals(0, navController.currentBackStackEntry?.arguments?.getInt("currentPage"))
        back()
        // Two pops leave the reader and the table of contents for the details screen.
        back()
        // The rows below the shop's are scrolled to before they are tapped.
        compose.onNode(hasText("Delete")).performScrollTo()
        click("Delete files")
        // Delete files removes the downloaded files, so Download shows again; Delete then removes
        // the version itself.
        waitFor("Download")
        click("Delete")
        waitFor("Timber Journal")
        assertEquals(NavSection.Library.route, navController.currentDestination?.route)
        // Document 10 keeps only version 102 after version 101 is deleted.
        assertEquals(listOf(102L), runBlocking { graph.documentsRepository.observeDocument(10).first()!!.documents.map { it.id } })
    }

    @Test
    fun detailsLeadToThePrintShopAndThePurchase() {
        runBlocking { graph.accountRepository.loadAccount("reader@example.org", "secret1", null) }
        // This test launches the activity without syncing or navigating by route, reaching each
        // screen by taps.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        click("Building Physics")
        click("Printed edition")
        click("Building Physics 2nd")
        waitFor("24.50 EUR incl. 7% VAT")
        click("Order")
        // Order leaves the app: the started activity Robolectric records opens the print shop page
        // for version 101.
        assertEquals("${server.url}printshop/101", shadowOf(app).nextStartedActivity.dataString)
        repeat(2) { compose.onNode(hasContentDescription("Back")).performClick() }
        click("Versions")
        click("Building Physics 3rd")
        waitFor("Buy")
        // The 3rd edition offers Buy and no printed edition, unlike the 2nd.
        assertEquals(0, count("Printed edition"))
        compose.onNode(hasContentDescription("Back")).performClick()
        click("Building Physics 2nd")
        waitFor("Printed edition")
        // Each variant's rights: owned, trial.
        val rights = suspend { graph.documentsRepository.observeLibrary().first().flatMap { it.documents }.flatMap { it.variants }.map { Triple(it.versionId, it.own, it.trial) } }
        val before = runBlocking { rights() }
        click("Buy")
        waitFor("Building Physics, 2nd edition")
        // The second Buy, on the purchase screen, ends in the refusal message.
        click("Buy")
        waitFor("The purchase was not completed")
        assertEquals(before, runBlocking { rights() })
    }

    @Test
    fun versionsAndDownloadsLists() {
        open(NavSection.versionsListUrl(10, 101))
        click("Building Physics 3rd")
        waitFor("Delete files")
        // Tapping the 3rd edition opens version 102.
        assertEquals(102L, navController.currentBackStackEntry?.arguments?.getLong("version_id"))
        // A finished download and a running one.
        runBlocking {
            // Page data for document 20, version 201, stands as the finished download; version 102
            // as PDF is marked Loading.
            graph.pageDataRepository.storePageData(graph.processScope, 20, 201)
            graph.database.loadingInfoDao().updateLoadingInfo(102, Format.PDF)
            graph.database.pagedVersionDao().updateVersionVariant(102, Format.PDF, LoadingStatus.Loading)
        }
        go("library/downloads")
        waitFor("Downloading")
        click("Cancel")
        // Cancel stops the running download, whose row then reads Not downloaded.
        waitFor("Not downloaded")
        click("Clear finished")
        // Clear finished drops the journal's HTML entry and keeps the 3rd edition's PDF row.
        waitFor("Timber Journal 1/2026 · HTML", shown = false)
        waitFor("Building Physics 3rd · PDF")
    }
}
