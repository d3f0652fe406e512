/*
 * Drives the annotations tab of MainActivity with Compose UI tests under Robolectric. Every test
 * starts with open, which signs in, syncs the library, creates folders and one annotation (stored
 * directly or marked in the PDF reader), and only then captures the activity and navigation
 * controller and opens the tab. Store calls run on the app's process scope through inStore and
 * awaitStore, which keep running the paused main looper while they wait, because the app's
 * coroutines resume there. The tests then click, swipe and type, and check both the screen and the
 * store's flows.
 */
package app.mainscreen

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.navigation.NavHostController
import androidx.test.core.app.ApplicationProvider
import app.model2.Annotation
import app.model2.AnnotationType
import com.github.barteksc.pdfviewer.PDFView
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.MainActivity
import de.silkcode.lookup.R
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testing.ActivityTest
import testing.find

@RunWith(RobolectricTestRunner::class)
class AnnotationsScreenTest : ActivityTest() {

    /**
     * Read through a getter so it takes the graph of the application that Robolectric creates for
     * the current test.
     */
    private val graph get() = ApplicationProvider.getApplicationContext<LookUpApplication>().graph
    private val store get() = graph.documentStore
    /**
     * Both are set by open, so every test must call open before touching the screen.
     */
    private lateinit var navController: NavHostController
    private lateinit var activity: MainActivity

    /** Runs the app's work queued on the main looper, as a waiting test must: its coroutines resume there. */
    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs [block] off the main thread, which the app's own work needs, and waits for it. */
    private fun <T> inStore(block: suspend () -> T): T {
        // Started on the app's process scope, not on the test thread.
        val result = graph.processScope.async { block() }
        // Each poll runs the main looper first, otherwise the block could wait forever on work
        // queued there.
        compose.waitUntil(10000) { idleMain(); result.isCompleted }
        // The job has completed, so await returns its value at once or rethrows its failure.
        return runBlocking { result.await() }
    }

    /** The tab over a highlight of version 101 of publication 10, page index 2: "two words" stored as the PDF reader stores it, or [inReader] its first word marked in the reader. */
    private fun open(vararg folders: String, inReader: Boolean = false): Annotation {
        // Made before the activity starts, as a reader who made them earlier.
        runBlocking {
            graph.accountRepository.loadAccount("reader@example.org", "secret1", null)
            graph.documentsRepository.sync()
            folders.forEach { store.createFolder(it) }
            // In the reader case the pages of version 101 are downloaded so the PDF can be opened
            // and the highlight made there.
            if (inReader) graph.pageDataRepository.storePageData(graph.processScope, 10, 101)
            else store.createAnnotation(101, 2, 2, 0, 1, AnnotationType.HighlightColor.Yellow, "two words")
        }
        // Captures the controller from the test base; it is what the tests use later to navigate
        // and to pop screens.
        navController = navigation()
        scenario!!.onActivity { activity = it }
        if (inReader) {
            // A tap on the word "Sound" (its box from 72, 60 points) selects it; Colour, Yellow marks it.
            compose.runOnUiThread { navController.navigate(NavSection.pdfUrl(10, 101, 2)) }
            // Waits until the PDF view exists and has loaded pages, so the tap lands on a rendered
            // page.
            compose.waitUntil(10_000) { idleMain(); (activity.find<PDFView>()?.getPageCount() ?: 0) > 0 }
            val view = activity.find<PDFView>()!!
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                // The tap point is given in points and scaled by the zoom; at zoom 2, point 80, 66
                // becomes pixel 160, 132. A down and an up at the same time make a tap.
                view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, 80 * view.getZoom(), 66 * view.getZoom(), 0))
            }
            click("Colour")
            click("Yellow")
        }
        compose.runOnUiThread { navController.navigate(NavSection.Annotations.route) }
        waitFor(if (inReader) "Sound" else "two words")
        // single() also checks that exactly one annotation is stored.
        return runBlocking { store.observeAll().first().single() }
    }

    private fun waitFor(text: String, shown: Boolean = true) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() == shown }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun enter(text: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(text)
        click("OK")
        // The dialog is closed once no text field is left on the screen.
        compose.waitUntil(10_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
    }

    private fun folderAction(action: String) {
        click("More")
        click(action)
    }

    /**
     * Swiping the row left reveals its actions, such as Folders, Details, Share and Remove.
     */
    private fun reveal(text: String = "two words") = compose.onNodeWithText(text).performTouchInput { swipeLeft() }

    /** Waits until the store's [state] is [expected]. */
    private fun <T> awaitStore(expected: T, state: Flow<T>) =
        assertEquals(expected, inStore { withTimeoutOrNull(5000) { state.first { it == expected } } ?: state.first() })

    /**
     * Archived folders are left out, so archiving a folder removes it from this list.
     */
    private fun folderTitles() = store.observeAnnotationFolders().map { folders -> folders.filterNot { it.archived }.map { it.title } }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tabListsAnnotationInItsColourWithItsSourceAndMakesAndRenamesFolders() {
        open()
        // Waits for the source line, which ends in the version's language.
        waitFor("(en)")
        // The highlight is painted behind the text in its colour.
        val box = compose.onNodeWithText("two words").fetchSemanticsNode().boundsInWindow
        val view = activity.window.decorView
        // Native graphics mode makes the decor view draw real pixels into this bitmap.
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        // At least one pixel within the text's bounds must have the highlight's yellow.
        assertTrue((box.left.toInt() until box.right.toInt()).any { x ->
            (box.top.toInt() until box.bottom.toInt()).any { y -> screen.getPixel(x, y) == activity.getColor(R.color.highlight_yellow) }
        })
        click("New folder")
        enter("Exam")
        waitFor("Exam")
        folderAction("Rename")
        enter("Work")
        // Only "Work" is left, so renaming replaced the folder rather than adding one.
        awaitStore(listOf("Work"), folderTitles())
        waitFor("Exam", shown = false)
    }

    @Test
    fun filedAnnotationShowsInItsFolderWhichIsDeletedAfterAskingAndArchiveHidesAFolder() {
        val annotation = open("Exam", "Old")
        reveal()
        click("Folders")
        compose.waitUntil(10_000) { compose.onAllNodes(isToggleable() and hasText("Exam")).fetchSemanticsNodes().isNotEmpty() }
        // The toggleable node is the folder's checkbox in the dialog, not the folder row behind
        // it.
        compose.onNode(isToggleable() and hasText("Exam")).performClick()
        click("OK")
        val exam = runBlocking { store.observeAnnotationFolders().first().single { it.title == "Exam" } }
        awaitStore(listOf(exam.id), store.observeAnnotationFolderIds(annotation.id))
        click("Exam")
        waitFor("Annotation folder")
        waitFor("two words")
        folderAction("Delete")
        // Deleting a folder that holds annotations asks for confirmation first.
        waitFor("holds annotations")
        click("OK")
        awaitStore(listOf("Old"), folderTitles())
        // The annotation stays, unfiled.
        awaitStore(emptyList(), store.observeAnnotationFolderIds(annotation.id))
        awaitStore(listOf(annotation.id), store.observeAll().map { all -> all.map { it.id } })
        waitFor("Old")
        folderAction("Archive")
        waitFor("Old", shown = false)
        awaitStore(emptyList(), folderTitles())
    }

    @Test
    fun emptyFolderDeletedOnItsOwnScreenIsGoneFromTheTabAndTheStore() {
        // Unlike the filed folder above, no confirmation is clicked here, and the empty folder
        // disappears right away.
        open("F0")
        click("F0")
        waitFor("Annotation folder")
        folderAction("Delete")
        waitFor("F0", shown = false)
        awaitStore(emptyList(), folderTitles())
    }

    @Test
    fun exportThenDownloadBringsBackTheFolderAndAMissingFileShowsTheError() {
        val annotation = open("Exam")
        // Files the annotation in every folder, which here is just "Exam".
        inStore { store.setAnnotationFolders(annotation, store.observeAnnotationFolders().first().map { it.id }) }
        // No file has been exported yet, so downloading shows an error dialog.
        folderAction("Download")
        waitFor("could not be written or read")
        click("OK")
        // The folder's file in the app's files; Robolectric's resolver writes a file only through a registered stream.
        val exam = runBlocking { store.observeAnnotationFolders().first().single() }
        val file = File(activity.filesDir, "annotation_folder_${exam.id}.json")
        shadowOf(activity.contentResolver).registerOutputStreamSupplier(Uri.fromFile(file)) { file.outputStream() }
        folderAction("Export")
        // More than two bytes, so more than an empty JSON array or object would take.
        compose.waitUntil(10_000) { idleMain(); file.length() > 2 }
        inStore { store.deleteAnnotation(annotation) }
        waitFor("two words", shown = false)
        // Downloading the exported file brings the deleted annotation back into the list.
        folderAction("Download")
        waitFor("two words")
        // The restored annotation is back in the "Exam" folder as well.
        awaitStore(listOf(annotation.id), store.observeFolderAnnotations(exam.id).map { all -> all.map { it.id } })
    }

    @Test
    fun annotationMadeInThePdfReaderShowsItsSourceAndItsRowOpensItsDetailAndItsReaderSharesAndIsRemoved() {
        val annotation = open("Exam", inReader = true)
        // The source line gives the publication title and the language of version 101.
        waitFor("Building Physics (en)")
        inStore { store.setAnnotationFolders(annotation, store.observeAnnotationFolders().first().map { it.id }) }
        reveal("Sound")
        click("Details")
        waitFor("Folders: Exam")
        compose.runOnUiThread { navController.popBackStack() }
        click("Sound")
        compose.waitForIdle()
        val reader = navController.currentBackStackEntry!!
        // Read as Number so that Int and Long arguments compare alike: publication 10, version
        // 101, page index 2.
        assertEquals(listOf(10L, 101L, 2L), listOf("document_id", "version_id", "currentPage").map { (reader.arguments!!.get(it) as Number).toLong() })
        compose.runOnUiThread { navController.popBackStack() }
        reveal("Sound")
        click("Share")
        // Sharing starts the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        click("Remove")
        awaitStore(emptyList(), store.observeAll().map { all -> all.map { it.id } })
        waitFor("Sound", shown = false)
    }

    @Test
    fun filterNarrowsAnnotationsAndFoldersAndIsMarked() {
        open("Words", "Exam")
        // A second annotation, an underline on page index 3, so the filter has two to narrow.
        inStore { store.createAnnotation(101, 3, 3, 0, 0, AnnotationType.Underline, "other") }
        waitFor("other")
        click("Filter")
        waitFor("Annotation filters")
        compose.onNode(hasSetTextAction()).performTextReplacement("word")
        compose.runOnUiThread { navController.popBackStack() }
        // The label counts the matches: only "two words" contains "word".
        waitFor("Filter “word”: 1 of 2 annotations")
        waitFor("other", shown = false)
        waitFor("Exam", shown = false)
        // "Words" stays and "Exam" goes, so folder titles are filtered too, with case ignored.
        waitFor("Words")
        // Clearing the query in the store directly brings the hidden folder back.
        store.query.value = ""
        waitFor("Exam")
    }
}
