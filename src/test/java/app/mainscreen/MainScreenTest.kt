package app.mainscreen

import androidx.activity.compose.setContent
import androidx.navigation.compose.rememberNavController
import app.library.KIndicatorFilter
import library.filter.LibraryFiltersScreen
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.MainActivity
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

    private fun tab(title: String) = compose.onNode(hasText(title) and isSelectable())

    @Test
    fun startsOnLibraryTabWithItsBar() {
        compose.waitUntil(5000) { compose.onAllNodes(hasText("Library") and isSelectable()).fetchSemanticsNodes().isNotEmpty() }
        tab("Library").assertIsSelected()
        // Until a reader signs in, the other tabs stay shut.
        listOf("Account", "Annotations", "News", "Menu").forEach { tab(it).assertIsNotEnabled() }
    }
}
