package app.mainscreen

import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.model2.AnnotationType
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.MainActivity
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class AnnotationsScreenTest {
    private val server = StubServer().start(8080)

    @get:Rule
    val compose = createEmptyComposeRule()

    private var scenario: ActivityScenario<MainActivity>? = null

    // The activity goes with its test, so that no screen of it waits for a frame in the next one.
    @After
    fun stop() {
        scenario?.close()
        server.stop()
    }

    private val graph get() = ApplicationProvider.getApplicationContext<LookUpApplication>().graph
    private val store get() = graph.documentStore
    private lateinit var navController: NavHostController
    private lateinit var activity: MainActivity

    /** Runs [block] off the main thread, which the app's own work needs, and waits for it. */
    private fun <T> inStore(block: suspend () -> T): T {
        val result = graph.processScope.async { block() }
        compose.waitUntil(10_000) { result.isCompleted }
        return runBlocking { result.await() }
    }

    /** The tab over a highlight made as the PDF reader makes it: version 101 of publication 10, page index 2. */
    private fun open(vararg folders: String) {
        // Made before the activity starts, as a reader who made them earlier.
        runBlocking {
            graph.accountRepository.loadAccount("reader@example.org", "secret1", null)
            graph.documentsRepository.sync()
            folders.forEach { store.createFolder(it) }
            store.drawRegion(101, 2, 2, 0, 1, AnnotationType.HighlightColor.Yellow, "two words")
        }
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity {
            activity = it
            it.setContent {
                navController = rememberNavController()
                NavigationWidget(Modifier, RouteState(), navController)
            }
        }
        compose.waitForIdle()
        compose.runOnUiThread { navController.navigate(NavSection.Annotations.route) }
        waitFor("two words")
    }

    private fun waitFor(text: String, shown: Boolean = true) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() == shown }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun enter(text: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(text)
        click("OK")
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
    }

    private fun folderAction(action: String) {
        click("More")
        click(action)
    }

    private fun <T> awaitStore(expected: T, read: suspend () -> T) = repeat(50) {
        if (inStore(read) == expected) return
        compose.mainClock.advanceTimeBy(100)
    }.also { assertEquals(expected, inStore(read)) }

    private suspend fun folderTitles() = store.observeAnnotationFolders().first().filterNot { it.archived }.map { it.title }

    @Test
    fun tabListsAnnotationWithItsSourceAndMakesAndRenamesFolders() {
        open()
        waitFor("(en)")
        click("New folder")
        enter("Exam")
        waitFor("Exam")
        folderAction("Rename")
        enter("Work")
        awaitStore(listOf("Work")) { folderTitles() }
        waitFor("Exam", shown = false)
    }

    @Test
    fun filterNarrowsAnnotationsAndFoldersAndIsMarked() {
        open("Words", "Exam")
        inStore { store.drawRegion(101, 3, 3, 0, 0, AnnotationType.Underline, "other") }
        waitFor("other")
        click("Filter")
        waitFor("Annotation filters")
        compose.onNode(hasSetTextAction()).performTextReplacement("word")
        compose.runOnUiThread { navController.popBackStack() }
        waitFor("Filter “word”: 1 of 2 annotations")
        waitFor("other", shown = false)
        waitFor("Exam", shown = false)
        waitFor("Words")
        store.query.value = ""
        waitFor("Exam")
    }
}
