/*
 * Exercises the document store's annotations and attached images, and the item repository's
 * categories, against an in-memory Room database. The store is built lazily, with a preferences
 * DataStore in the rule's temporary folder, on a scope that is cancelled after each test. Each
 * test reads results back through the stores' flows, taking the first emission with first().
 */
package app.repository

import android.content.Context
import android.net.Uri
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.data.SyncDataSource
import app.error.AppError
import app.model2.AnnotationType
import app.model2.Category
import app.util.Dispatcher
import de.silkcode.lookup.data.source.local.AppDatabase
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import result.LoadResult
import testing.unused

@RunWith(RobolectricTestRunner::class)
class AnnotationStoreTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Lazy, because tmp.root can be read only after the TemporaryFolder rule has created the
     * folder, which happens after fields are initialised.
     */
    private val store by lazy {
        // The same DataStore is passed for both preference arguments.
        val kvs = PreferenceDataStoreFactory.create(scope = scope) { File(tmp.root, "x.preferences_pb") }
        DefaultDocumentStore(db, kvs, kvs, unused(), unused(), unused(), context, Dispatcher(Dispatchers.IO))
    }

    @After
    fun stop() {
        // Cancelling the scope stops the DataStore's work before the database closes.
        scope.cancel()
        db.close()
    }

    @Test
    fun annotationIsCreatedDraftedFiledAndDeleted() = runBlocking {
        val created = store.createAnnotation(7, 2, 2, 4, 5, AnnotationType.HighlightColor.Green, "two words")
        // The second annotation lies on other pages, so the page and range queries can tell the
        // two apart.
        store.createAnnotation(7, 5, 6, 0, 3, AnnotationType.Underline, "later")
        assertEquals(listOf(created), store.observePageAnnotations(7, 2).first())
        // Moving the draft to page 3 takes it off page 2's list.
        store.updateDraft(created.draft.copy(startPage = 3, endPage = 3, selectedText = "moved"))
        // observeDocumentRange(7, 3) returns both annotations, the moved one first.
        assertEquals(listOf("moved", "later"), store.observeDocumentRange(7, 3).first().map { it.draft.selectedText })
        assertEquals(emptyList<Any>(), store.observePageAnnotations(7, 2).first())
        // The repeated Exam is stored once.
        store.setAnnotationFolders(created, listOf("Exam", "Exam", "Work"))
        assertEquals(listOf("Exam", "Work"), store.observeAnnotationFolderIds(created.id).first())
        store.deleteAnnotation(created)
        assertEquals(listOf("later"), store.observeAll().first().map { it.draft.selectedText })
        // Deleting the annotation also drops its folder links.
        assertEquals(emptyList<String>(), store.observeAnnotationFolderIds(created.id).first())
    }

    @Test
    fun imagesAreCopiedOrFailAsIo() = runBlocking {
        val annotation = store.createAnnotation(7, 1, 1, 0, 1, AnnotationType.HighlightColor.Yellow, "a")
        val image = File(tmp.root, "photo.png").apply { writeText("png") }
        // The file is read through its Uri and the annotation then appears among loaded ones.
        assertEquals(LoadResult.LoadResultSuccess(Unit), store.uploadDocument(annotation.id, "photo", Uri.fromFile(image)))
        assertEquals(listOf(annotation.id), store.observeLoaded().first().map { it.id })
        // A file that does not exist gives AppError.Io instead of throwing.
        assertEquals(LoadResult.LoadResultError<Unit>(AppError.Io), store.uploadDocument(annotation.id, "gone", Uri.fromFile(File(tmp.root, "none"))))
    }

    @Test
    fun categoriesAreKeptInOrderAndFound() = runBlocking {
        val categories = DefaultItemRepository(db, unused<SyncDataSource>())
        // The two categories carry order values 0 and 1, which set the listing order.
        categories.replaceItems(101, listOf(Category(0, null, 0, "Law"), Category(0, null, 1, "Tax")))
        val (law, tax) = categories.observeAllItems().first()
        assertEquals(2, categories.observeItemCount(101).first())
        // Moving Tax to position 0 puts it before Law.
        categories.moveItemTo(tax.id, 0)
        assertEquals(listOf("Tax", "Law"), categories.observeAllItems().first().map { it.name })
        // The document leaves the categories not named.
        categories.replaceItems(101, listOf(law.copy(orderliness = 1)))
        assertEquals(1, categories.observeItemCount(101).first())
        // Lookup by name finds the category that was kept.
        assertEquals(law.id, categories.findItemByName("Law")?.id)
        categories.removeItem(law)
        assertNull(categories.findItemByName("Law"))
    }
}
