package app.mainscreen

import androidx.activity.compose.setContent
import androidx.navigation.compose.rememberNavController
import app.library.KIndicatorFilter
import library.filter.LibraryFiltersScreen
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    // The app's base_url points at this machine's port 8080.
    private val server = StubServer().start(8080)

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun stop() = server.stop()

    private val graph get() = (compose.activity.application as LookUpApplication).graph

    private fun signIn() {
        runBlocking { graph.accountRepository.loadAccount("reader@example.org", "secret1", null) }
    }

    private fun tab(title: String) = compose.onNode(hasText(title) and isSelectable())

    @Test
    fun startsOnLibraryTabAndTabsOpenOnceSignedIn() {
        compose.waitUntil(5000) { compose.onAllNodes(hasText("Library") and isSelectable()).fetchSemanticsNodes().isNotEmpty() }
        tab("Library").assertIsSelected()
        listOf("Account", "Annotations", "News", "Menu").forEach { tab(it).assertIsNotEnabled() }
        signIn()
        compose.waitUntil(5000) { runCatching { tab("Menu").assertIsEnabled() }.isSuccess }
        tab("Menu").performClick()
        tab("Menu").assertIsSelected()
        // The account tab's destinations lie under its graph route, and it is selected on them.
        tab("Account").performClick()
        compose.waitForIdle()
        tab("Account").assertIsSelected()
    }
}
