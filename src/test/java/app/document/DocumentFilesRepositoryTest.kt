/*
 * Tests the download side of DocumentFilesRepository against a stub server, an in-memory Room
 * database and a DataStore-backed settings store, with one instance of each per test. Each test
 * first calls signIn, which saves the key the server returns and seeds version 101 of publication
 * 10 (PDF and HTML variants) and version 201 of publication 20 (HTML only), every variant starting
 * as LinkKindComplex. The tests then drive storePageData, syncCovers, deleteAllExcept or
 * resetPages, and read the outcome back through the DAOs, the decrypted files and the search
 * index. The repository and every download launched here run on the one shared scope.
 */
package app.document

import androidx.core.net.toUri
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.di.ApiFactory
import app.di.AppComponent
import app.files.FileLayout
import app.model.Version
import app.model.VersionType
import app.model.VersionVariantEntity
import app.model2.CoverLoadingStatus
import app.model2.Format
import app.model2.LinkCollection
import app.model2.LoadingStatus
import app.repository.DefaultSettingsStore
import app.search.IndexSource
import app.search.Searcher
import de.silkcode.lookup.data.source.local.AppDatabase
import dto.LoginResponse
import dto.ReaderRequest
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import network.RequestTag
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import result.LoadResult
import stubs.server.StubServer
import testing.apiClient

@RunWith(RobolectricTestRunner::class)
class DocumentFilesRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val server = StubServer().start()
    private val component = AppComponent()
    private val client = apiClient(component)
    private val apis = ApiFactory(server.url)
    /**
     * Main-thread queries are allowed because the tests call DAO methods straight from runBlocking
     * on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    /**
     * The SupervisorJob keeps a failing download launched in this scope from cancelling the
     * settings store and the other jobs that share it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A fresh temporary directory each time, and JUnit makes a new instance for every test method,
     * so no saved key carries over from one test to the next.
     */
    private val settings = DefaultSettingsStore(context, PreferenceDataStoreFactory.create(scope = scope) {
        File(Files.createTempDirectory("prefs").toFile(), "x.preferences_pb")
    })
    private val repository = DocumentFilesRepository(context, apis.createDocumentApi(client), db, component.providesDispatcher(), settings, scope)

    /**
     * Stops the stub server and closes the in-memory database after each test; the database's
     * content is lost on close.
     */
    @After
    fun close() {
        server.stop()
        db.close()
    }

    /** Signs the reader in (the key answered goes to the settings) and stores the versions of the library. */
    private fun signIn() = runBlocking {
        // The cast below throws if the login does not succeed, so a failed sign-in fails the test
        // at once instead of leaving the settings without a key.
        val answer = apis.createReaderApi(client).login(ReaderRequest("reader@example.org", "secret1", null, 501), RequestTag.Companion.DEFAULT)
        // The response body is read inside use, so it is closed after the key is parsed out of its
        // JSON.
        settings.saveSetting((answer as LoadResult.LoadResultSuccess).value.use { Json.decodeFromString<LoginResponse>(it.string()).key })
        // Each triple is version id, publication id and formats: 101 of 10 gets PDF and HTML, 201
        // of 20 gets HTML only.
        for ((id, documentId, formats) in listOf(Triple(101L, 10L, listOf(Format.PDF, Format.HTML)), Triple(201L, 20L, listOf(Format.HTML)))) {
            db.pagedVersionDao().insertVersionWithVariants(
                Version(id, documentId, 1, false, false, "Title $id", "T", null, null, null, null, "1st", null, null, null,
                    false, false, false, "Publisher", "en", null, VersionType.BOOK, false, CoverLoadingStatus.NONE),
                formats.map { VersionVariantEntity(id, it, true, false, null, null, LoadingStatus.LinkKindComplex, null, null, null) },
            )
        }
    }

    /**
     * first() takes the status the flow emits at once, so it reads the current value without
     * waiting for a change.
     */
    private suspend fun status(versionId: Long, format: Format) = db.pagedVersionDao().observeLoadingStatus(versionId, format).first()

    private fun File.decrypted(versionId: Long) = runBlocking {
        // The file's URI goes through the stream opener that deletePageData returns for that
        // version, so the bytes read back are the decrypted content.
        repository.deletePageData(versionId).openStream(toUri().toString()).use { it.readBytes() }
    }

    @Test
    fun pdfAndHtmlVersionsDownloadAndSearch() = runBlocking {
        signIn()
        repository.storePageData(scope, 10, 101)
        // The variant moves from LinkKindComplex to LinkKindSimple once the download has finished.
        assertEquals(LoadingStatus.LinkKindSimple, status(101, Format.PDF))
        val info = db.loadingInfoDao().loadLoadingInfo(101, Format.PDF)!!
        // Version 101 has 3 pages and 2 media files; both media counts are 2, so every media file
        // was loaded.
        assertEquals(listOf(true, true, 3, 2, 2), listOf(info.pagesDataLoaded, info.pdfIndexLoaded, info.pagesTotal, info.mediaTotal, info.mediaLoaded))
        assertEquals(3, repository.loadPageRange(10, 101)!!.tocElements.size)
        // Page 1011 must decrypt to a file that begins with the PDF signature "%PDF".
        assertTrue(FileLayout.pageFile(context, 10, 1011).decrypted(101).decodeToString().startsWith("%PDF"))
        // The first four bytes of a PNG file end in the letters "PNG", so only the header is
        // checked.
        assertTrue(FileLayout.mediaFile(context, 10, 3001).decrypted(101).copyOf(4).decodeToString().endsWith("PNG"))

        // The index is decrypted for the searcher; a hit needs every word, "<...>" asks for the exact run.
        assertTrue(repository.decryptIndex(10, 101, Format.PDF) is LoadResult.LoadResultSuccess)
        // Version 201 has not been downloaded yet at this point, so decrypting its index gives an
        // error result.
        assertTrue(repository.decryptIndex(20, 201, Format.HTML) is LoadResult.LoadResultError)
        val source = IndexSource(FileLayout.finalFileFor(context, 101, Format.PDF).path)
        // Before any stop words are known, "und" is a required word missing from the index, so the
        // query matches nothing.
        assertEquals(0, Searcher(source, false, false).search("heat und wall").size)
        // The stop words shipped with the app are left out of queries.
        context.assets.open("german_stop.txt").use { FileLayout.stopWordsFile(context).writeBytes(it.readBytes()) }
        source.addPath(FileLayout.stopWordsFile(context).path)
        val hits = Searcher(source, splitCompounds = false, splitCamelCase = false).search("heat und wall")
        // With "und" dropped, only page "1" contains both remaining words.
        assertEquals(listOf("1"), hits.map { it.path })
        // termInfos holds offsets into bestFragment, so the substring must be the matched word
        // itself.
        assertEquals("heat", hits[0].bestFragment.substring(hits[0].termInfos[0].start, hits[0].termInfos[0].end).lowercase())
        // The angle brackets ask for "dew point" as a run, found only on page "2".
        assertEquals(listOf("2"), Searcher(source, false, false).search("<dew point>").map { it.path })

        repository.storePageData(scope, 20, 201)
        assertEquals(LoadingStatus.LinkKindSimple, status(201, Format.HTML))
        assertEquals(listOf("page1.html", "page2.html"), repository.getHtmlDescriptor(20, 201)!!.pages.map { it.path })
        assertEquals(2, repository.getHtmlToc(20, 201).size)
        assertTrue(FileLayout.htmlFile(context, 20, 201).resolve("page1.html").decrypted(201).decodeToString().contains("Holz speichert"))
        // Both finished downloads are now listed, once per version id.
        assertEquals(setOf(101L, 201L), repository.observePageCount().first().map { it.first.id }.toSet())
    }

    @Test
    fun secondDownloadWaitsInQueueUntilTheFirstEnds() = runBlocking {
        signIn()
        // The lock's block returns the launched job, so it can be joined after the lock is
        // released.
        val first = synchronized(server) {
            // The server answers nothing while this holds it, so the first download stays running.
            val job = scope.launch { repository.storePageData(scope, 10, 101) }
            // A suspending call cannot run inside synchronized, so a nested runBlocking does the
            // waiting while the lock is held.
            runBlocking {
                // Polls every 10 ms until the first download has started, so the second request
                // arrives while it is running.
                while (status(101, Format.PDF) != LoadingStatus.Loading) Thread.sleep(10)
                repository.storePageData(scope, 20, 201)
                assertEquals(LoadingStatus.Queued, status(201, Format.HTML))
            }
            job
        }
        // Joining after the lock is released lets the server answer, so the first download and
        // then the queued one can finish.
        first.join()
        assertEquals(LoadingStatus.LinkKindSimple, status(101, Format.PDF))
        assertEquals(LoadingStatus.LinkKindSimple, status(201, Format.HTML))

        // The library sync keeps only the variants still in the library.
        repository.deleteAllExcept(setOf(201L to Format.HTML))
        // Version 101 is dropped back to LinkKindComplex and its page file is deleted, while 201,
        // kept in the set, stays LinkKindSimple.
        assertEquals(LoadingStatus.LinkKindComplex, status(101, Format.PDF))
        assertEquals(false, FileLayout.pageFile(context, 10, 1011).exists())
        assertEquals(LoadingStatus.LinkKindSimple, status(201, Format.HTML))
    }

    @Test
    fun coversOfTheLibraryListAreLoaded() = runBlocking {
        signIn()
        // The seeded version of 101 is read back as a model to build the library list that
        // syncCovers takes.
        val version = db.pagedVersionDao().observeVersionPages(101).first()!!.toModel()
        repository.syncCovers(listOf(LinkCollection(10, "Title", null, null, null, null, version.type, true, false,
            emptyList(), CoverLoadingStatus.NONE, listOf(version))))
        // Covers load in the background, so the test waits up to 10 s for the LOADED status and
        // for the sync flag to turn false.
        withTimeout(10_000) {
            db.pagedVersionDao().observeVersionPages(101).first { it?.version?.coverLoadingStatus == CoverLoadingStatus.LOADED }
            repository.observeCoverSync().first { it == false }
        }
        assertTrue(FileLayout.versionCoverFile(context, 10, 101).length() > 0)
    }

    @Test
    fun resetPagesClearsDownloadsInterruptedWhileLoading() = runBlocking {
        signIn()
        // Simulates a download cut off midway: loading info with 3 pages and the variant left in
        // Loading.
        db.loadingInfoDao().updateLoadingInfo(101, Format.PDF, pagesTotal = 3)
        db.pagedVersionDao().updateVersionVariant(101, Format.PDF, LoadingStatus.Loading)
        repository.resetPages()
        assertEquals(LoadingStatus.LinkKindComplex, status(101, Format.PDF))
        // After the reset the interrupted variant is back to LinkKindComplex and no version counts
        // as downloaded.
        assertEquals(emptyList<Any>(), repository.observePageCount().first())
    }
}
