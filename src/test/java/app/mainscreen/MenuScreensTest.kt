/*
 * Tests the Menu tab's screens under Robolectric: theme, languages, legal texts, categories,
 * activation codes, the export of categories to the server and a print shop refusal. openMenu
 * signs in through the account repository, launches the activity, waits for the Menu tab to be
 * enabled and opens it. Checks on stored data then poll with until, which hands awaitMain a value
 * only once the condition holds. Buttons are told apart from text fields by the set-text action,
 * so a label a field might also hold is tapped on the button.
 */
package app.mainscreen

import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.test.core.app.ActivityScenario
import app.di.ApiFactory
import app.model.ThemeMode
import app.model2.CategoryClientState
import de.silkcode.lookup.MainActivity
import dto.ReaderRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.ClientState
import network.RequestTag
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import result.LoadResult
import result.closeBody
import testing.ActivityTest
import testing.apiClient
import testing.awaitMain

@RunWith(RobolectricTestRunner::class)
class MenuScreensTest : ActivityTest() {

    /**
     * The scenario is kept in the inherited field as well as returned.
     */
    private fun launch() = ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java)).also { scenario = it }

    private val graph get() = app.graph

    /**
     * Run blocking so the account is stored before a launch reads it.
     */
    private fun signIn(login: String = "reader@example.org", password: String = "secret1") = runBlocking { graph.accountRepository.loadAccount(login, password, null) }

    private fun waitFor(text: String) = compose.waitUntil(5000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) {
        waitFor(text)
        // Editable nodes are left out, so text typed into a field never takes the tap meant for a
        // button of the same label.
        compose.onNode(hasText(text) and !hasSetTextAction()).performClick()
    }

    /** Signed in, the app launched and its Menu tab open. */
    private fun openMenu(login: String = "reader@example.org", password: String = "secret1"): ActivityScenario<MainActivity> {
        signIn(login, password)
        val scenario = launch()
        // Menu is disabled until the signed-in state reaches the bar; runCatching turns each
        // failed assertion into another poll.
        compose.waitUntil(5000) { runCatching { compose.onNode(hasText("Menu") and isSelectable()).assertIsEnabled() }.isSuccess }
        compose.onNode(hasText("Menu") and isSelectable()).performClick()
        return scenario
    }

    /** Waits, running the main looper where the view models work, until [check] holds. */
    private fun until(check: suspend () -> Boolean) = awaitMain { check().takeIf { it } }

    /**
     * Names in the repository's order, which the tests read as the list order: Tax before Law
     * after Move up.
     */
    private suspend fun categoryNames() = graph.itemRepository.observeAllItems().first().map { it.name }

    private fun createCategory(name: String) {
        // The first Create opens the form and the second submits it; performTextReplacement
        // replaces whatever the field held.
        click("Create")
        compose.onNode(hasSetTextAction()).performTextReplacement(name)
        click("Create")
    }

    private lateinit var navController: NavHostController

    /** The app's navigation graph on its own, at [route], which no screen links to yet. */
    private fun navigation(route: String) {
        // Used for routes that no screen links to, as the print shop of version 102.
        navController = navigation()
        compose.runOnUiThread { navController.navigate(route) }
    }

    @Test
    fun darkThemeIsStoredAndTaken() {
        val scenario = openMenu()
        listOf("Categories", "Languages", "Downloads", "Legal", "About").forEach(::waitFor)
        click("Theme")
        click("Dark")
        // The stored mode is checked first, then the activity's own model below.
        until { graph.userPreferences.loadPreferences().themeMode == ThemeMode.DARK }
        // The activity's own preferences model, whose mode its AppTheme shows.
        scenario.onActivity { assertEquals(ThemeMode.DARK, ViewModelProvider(it, app.viewModelFactory)[UserPreferencesViewModel::class.java].uiState.value) }
    }

    @Test
    fun tickedLanguageNarrowsTheLibrary() {
        signIn()
        runBlocking { graph.documentsRepository.sync() }
        openMenu()
        click("Languages")
        waitFor("en")
        click("de")
        // Ticking de stores it as the only language.
        until { graph.userPreferences.loadPreferences().librarySettings.languages == listOf("de") }
        compose.onNode(hasText("Library") and isSelectable()).performClick()
        waitFor("Timber Journal")
        // With only de ticked, Building Physics is gone from the library while the journal
        // remains.
        assertEquals(0, compose.onAllNodes(hasText("Building Physics")).fetchSemanticsNodes().size)
    }

    @Test
    fun legalPrivacyShowsItsText() {
        openMenu()
        click("Legal")
        // Both other legal entries show before Privacy is opened.
        listOf("Terms of use", "Imprint").forEach(::waitFor)
        click("Privacy")
        waitFor("Privacy: your account keeps your login, your devices and your library.")
    }

    @Test
    fun categoriesAreCreatedRenamedMovedAndDeleted() {
        openMenu()
        click("Categories")
        createCategory("Law")
        until { categoryNames() == listOf("Law") }
        createCategory("Tax")
        until { categoryNames() == listOf("Law", "Tax") }
        // A name in use is refused, and the screen stays.
        createCategory("Law")
        waitFor("A category of this name exists")
        // The refused name leaves the stored list as it was.
        assertEquals(listOf("Law", "Tax"), runBlocking { categoryNames() })
        // Back leaves the create form for the category list.
        compose.onNodeWithContentDescription("Back").performClick()
        click("Tax")
        click("Move up")
        // Move up puts Tax ahead of Law.
        until { categoryNames() == listOf("Tax", "Law") }
        compose.onNode(hasSetTextAction()).performTextReplacement("Law")
        click("Save")
        // Renaming Tax to a name in use meets the same refusal.
        waitFor("A category of this name exists")
        compose.onNode(hasSetTextAction()).performTextReplacement("Court")
        click("Save")
        // Court is accepted and keeps Tax's place at the top.
        until { categoryNames() == listOf("Court", "Law") }
        click("Court")
        click("Delete")
        // Deleting Court leaves Law alone.
        until { categoryNames() == listOf("Law") }
    }

    @Test
    fun activationCodesGiveTheirVersionsOnceConfirmed() {
        openMenu("trial@example.org", "secret3")
        click("Activation codes")
        // Ids of every library entry's documents, sorted, so the repository's order does not
        // matter to the checks.
        val versions = suspend { graph.documentsRepository.observeLibrary().first().flatMap { it.documents }.map { it.id }.sorted() }
        fun add(name: String, code: String) {
            // Field 0 takes the name and field 1 the code.
            compose.onAllNodes(hasSetTextAction())[0].performTextReplacement(name)
            compose.onAllNodes(hasSetTextAction())[1].performTextReplacement(code)
            click("Add")
        }
        add("Timber", "TIMBER-TRIAL")
        // TIMBER-TRIAL adds documents 101 and 201.
        until { versions() == listOf(101L, 201L) }
        click("Timber · TIMBER-TRIAL")
        // The code's row shows its access as a trial.
        waitFor("Trial access")
        compose.onNodeWithContentDescription("Back").performClick()
        // The server asks; OK sends the request again, whose answer gives the code's version.
        add("Class", "PHYSICS-CLASS")
        waitFor("This activation code asks to be confirmed.")
        click("OK")
        // The confirmed code adds 102.
        until { versions() == listOf(101L, 102L, 201L) }
        // Removing the other code syncs again; Cancel keeps the first answer, without the asking code's version.
        click("Timber · TIMBER-TRIAL")
        click("Remove")
        click("Cancel")
        until { versions() == listOf(101L) }
        // Only 101 remains, now shown as full access.
        waitFor("Full access")
    }

    @Test
    fun serverCategoriesStayAfterTheFirstExport() {
        // The server holds a category from another device; this device has none.
        val apis = ApiFactory(server.url)
        // A second client, apart from the app's, logs in as the same reader and writes the
        // server's client state directly.
        val client = apiClient()
        val syncApi = apis.createSyncApi(client)
        val tax = CategoryClientState("Tax", listOf(201))
        runBlocking {
            (apis.createReaderApi(client).login(ReaderRequest("reader@example.org", "secret1", null, 501), RequestTag.Companion.DEFAULT) as LoadResult.LoadResultSuccess).value.close()
            // The server's state holds Tax with item 201 before the app first syncs.
            syncApi.saveClientState(ClientState(listOf(tax)), RequestTag.Companion.DEFAULT).closeBody()
        }
        openMenu()
        click("Categories")
        // Tax is shown though this device never created it.
        waitFor("Tax")
        createCategory("Law")
        // The server keeps the category it held and gets the new one.
        until {
            // List equality, so Tax must come first and Law after it with no items: the server's
            // category is kept ahead of the new one.
            syncApi.getClientState(RequestTag.Companion.DEFAULT) == LoadResult.LoadResultSuccess(ClientState(listOf(tax, CategoryClientState("Law", emptyList()))))
        }
    }

    @Test
    fun printShopShowsTheServersRefusal() {
        // A version the print shop does not sell, which no row leads to.
        navigation(NavSection.printShopUrl(102))
        // Version 102 gets the refusal text instead of an offer.
        waitFor("No such version")
    }
}
