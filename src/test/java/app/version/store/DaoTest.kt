/*
 * Exercises the Room DAOs of an in-memory AppDatabase under Robolectric. Versions are inserted
 * with their format variants, read back through observing queries, and mapped with toModel. Each
 * test builds its database in the field initialisers, and the @After method closes it, so rows
 * never carry over between tests. Flows are mostly read with first(), which takes the current
 * query result. One test keeps collecting in order to see the value emitted again after a write.
 */
package app.version.store

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.model.SearchHistoryEntity
import app.model.Version
import app.model.VersionType
import app.model.VersionVariantEntity
import app.model2.CoverLoadingStatus
import app.model2.DocumentVariant
import app.model2.Format
import app.model2.HtmlPosition
import app.model2.LoadingStatus
import de.silkcode.lookup.data.source.local.AppDatabase
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DaoTest {
    /**
     * An in-memory database holds no rows until the test inserts them. allowMainThreadQueries lets
     * DAO calls run on the test's own thread without Room's main-thread check rejecting them.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val versions = db.pagedVersionDao()
    private val loading = db.loadingInfoDao()

    /**
     * Every version gets the title "Title <id>", so assertions can tell rows apart by title; the
     * other positional fields are fixed.
     */
    private fun version(id: Long) = Version(
        id, 9, 2, false, true, "Title $id", "T", null, null, null, null, "2nd", "A. Author", null, null,
        true, false, false, "Publisher", "de", null, VersionType.BOOK, false, CoverLoadingStatus.NONE,
    )

    /**
     * Only HTML variants get a last position, (1, 2); takeIf gives null for any other format,
     * because PDF variants keep a last page instead.
     */
    private fun variant(id: Long, format: Format, status: LoadingStatus = LoadingStatus.LinkKindComplex) =
        VersionVariantEntity(id, format, true, false, 100, null, status, 12, null, HtmlPosition(1, 2).takeIf { format == Format.HTML })

    @After
    fun close() = db.close()

    @Test
    fun versionWithVariantsIsSavedAndReadBack() = runBlocking {
        // Two variants of version 1 with different statuses show that each is stored under its own
        // format with its own status, and that neither overwrites the other.
        versions.insertVersionWithVariants(version(1), listOf(variant(1, Format.PDF), variant(1, Format.HTML, LoadingStatus.LinkKindSimple)))
        // Version 1's PDF variant reports this page as lastPage in the model below.
        versions.setLastPage(1, 7)

        // first() takes the current row; the !! turns a missing version into a test failure.
        val model = versions.observeVersionPages(1).first()?.toModel()!!
        assertEquals("Title 1", model.title)
        assertEquals(true, model.concurrentOnly)
        val pdf = model.variants.single { it.format == Format.PDF } as DocumentVariant.PdfVariant
        assertEquals(7, pdf.lastPage)
        val html = model.variants.single { it.format == Format.HTML } as DocumentVariant.HtmlVariant
        assertEquals(HtmlPosition(1, 2), html.lastPosition)
        assertEquals(LoadingStatus.LinkKindSimple, html.loadingStatus)
        // An id that was never inserted yields null rather than an empty model.
        assertNull(versions.observeVersionPages(2).first())
    }

    @Test
    fun loadingRowsAreCreatedUpdatedAndListedInQueueOrder() = runBlocking {
        versions.insertVersionWithVariants(version(1), listOf(variant(1, Format.PDF)))
        versions.insertVersionWithVariants(version(2), listOf(variant(2, Format.HTML)))
        // Version 2's row is written first, so the expected queue order [2, 1] shows the queue is
        // not sorted by version id.
        loading.updateLoadingInfo(2, Format.HTML, htmlContentLoadingProgress = 40)
        loading.updateLoadingInfo(1, Format.PDF, pagesTotal = 10)
        // This update sets only pagesLoaded, yet the row read back still has pagesTotal 10, so a
        // named argument leaves the other counters unchanged.
        loading.updateLoadingInfo(1, Format.PDF, pagesLoaded = 3)

        val row = loading.loadLoadingInfo(1, Format.PDF)!!
        assertEquals(listOf(10, 3, 2), listOf(row.pagesTotal, row.pagesLoaded, row.number))
        val queue = loading.observeLoadingInfo().first()
        assertEquals(listOf(2L, 1L), queue.map { it.loadingInfo.versionId })
        // Each queue entry carries the joined version with its variants, so queue[1], which is
        // version 1, maps to the model titled "Title 1".
        assertEquals("Title 1", queue[1].versionWithVariants.toModel().title)

        // Once version 2's HTML row goes through updatePageLoadingInfo, it drops out of the
        // observed queue and only version 1 is left.
        loading.updatePageLoadingInfo(2, Format.HTML)
        assertEquals(listOf(1L), loading.observeLoadingInfo().first().map { it.loadingInfo.versionId })
    }

    @Test
    fun observedStatusReEmitsAfterWrite() = runBlocking {
        versions.insertVersionWithVariants(version(1), listOf(variant(1, Format.PDF)))
        val seen = Collections.synchronizedList(mutableListOf<LoadingStatus?>())
        // Collection runs on Dispatchers.IO as a child of runBlocking, so the test thread stays
        // free to write while the flow emits; the synchronized list is shared between the two
        // threads.
        val job = launch(Dispatchers.IO) { versions.observeLoadingStatus(1, Format.PDF).collect { seen += it } }
        // The first emission must arrive before the write; otherwise the write could land before
        // collection starts, and Loading would be the only value seen.
        withTimeout(5_000) { while (seen.isEmpty()) delay(10) }
        versions.updateVersionVariant(1, Format.PDF, LoadingStatus.Loading)
        withTimeout(5_000) { while (seen.last() != LoadingStatus.Loading) delay(10) }
        // runBlocking waits for its child jobs, so without this cancel the endless collect would
        // keep the test from ever finishing.
        job.cancel()
        // distinct() allows for Room emitting the same value again on table invalidation; only the
        // change from LinkKindComplex to Loading matters.
        assertEquals(listOf(LoadingStatus.LinkKindComplex, LoadingStatus.Loading), seen.toList().distinct())
    }

    @Test
    fun searchHistoryListsNewestFirstSoTrimmingDropsTheOldest() = runBlocking {
        val history = db.searchHistoryDao()
        // The rows are inserted out of date order: b at 2, a at 1, c at 3.
        listOf("b" to 2L, "a" to 1L, "c" to 3L).forEach { (query, date) -> history.insert(SearchHistoryEntity(query = query, date = date)) }
        // getAll lists the newest first, so last() is "a", the oldest at date 1.
        val a = history.getAll().first().last()
        // Inserting "a" again with its own id and date 4 replaces the row instead of adding one,
        // which gives the order a(4), c(3), b(2).
        history.insert(a.copy(date = 4))
        assertEquals(listOf("a", "c", "b"), history.getAll().first().map { it.query })

        // Dropping the first two entries leaves only the oldest, "b", and that entry is deleted.
        history.delete(*history.getAll().first().drop(2).toTypedArray())
        // Deleting "a" by its id leaves only "c".
        history.deleteByIds(longArrayOf(a.id))
        assertEquals(listOf("c"), history.getAll().first().map { it.toModel().query })
    }
}
