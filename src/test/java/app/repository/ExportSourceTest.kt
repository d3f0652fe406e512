/*
 * Checks that the export source sends category changes to the sync API on the StubServer and
 * records whether a sync is still pending. One test signs in, seeds a local category and a state
 * already held by the server, then runs a loop that exports each distinct progress value. It polls
 * the server until it holds the merged state, and a later upsert must reach the server the same
 * way. The other test calls exportData without signing in and expects the pending flag to stay
 * set.
 */
package app.repository

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.data.AccountRepository
import app.data.ItemRepository
import app.di.ApiFactory
import app.model.CategoryEntity
import app.model2.CategoryClientState
import de.silkcode.lookup.data.source.local.AppDatabase
import dto.ReaderRequest
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import model.ClientState
import network.RequestTag
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import result.LoadResult
import result.closeBody
import stubs.server.StubServer
import testing.apiClient
import testing.unused

@RunWith(RobolectricTestRunner::class)
class ExportSourceTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val server = StubServer().start()
    private val client = apiClient()
    private val apis = ApiFactory(server.url)
    private val syncApi = apis.createSyncApi(client)
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Lazy so the DataStore file is made only once the TemporaryFolder rule has created tmp.root.
     */
    private val preferences by lazy {
        DefaultUserPreferences(PreferenceDataStoreFactory.create(scope = scope) { File(tmp.root, "x.preferences_pb") }, unused(), unused())
    }
    private val exports by lazy { DefaultExportSource(unused<ItemRepository>(), preferences, unused<AccountRepository>(), db, syncApi) }

    @After
    fun stop() {
        scope.cancel()
        db.close()
        server.stop()
    }

    /**
     * Documents are stored as a bracketed list, so category("Court", 2, 102, 201) holds
     * "[102,201]".
     */
    private fun category(name: String, order: Int, vararg documents: Long) = CategoryEntity(0, null, order, name, documents.joinToString(",", "[", "]"))

    /**
     * The cast makes a failed request end the test with a ClassCastException.
     */
    private suspend fun serverState() = (syncApi.getClientState(RequestTag.Companion.DEFAULT) as LoadResult.LoadResultSuccess).value

    @Test
    fun changedCategoriesReachTheServer() = runBlocking {
        // Signs in through the client shared with the sync API, before any sync call; the login
        // response is closed unread.
        apis.createReaderApi(client).login(ReaderRequest("reader@example.org", "secret1", null, 501), RequestTag.Companion.DEFAULT)
            .let { (it as LoadResult.LoadResultSuccess).value.close() }
        db.categoryDao().upsert(category("Law", 0, 101))
        // What the server kept before is added here by the loop's first export, which then sends each new state.
        syncApi.saveClientState(ClientState(listOf(CategoryClientState("Tax", listOf(201)))), RequestTag.Companion.DEFAULT).closeBody()
        // distinctUntilChanged passes an equal repeated value only once, so each change is
        // exported once.
        val loop = scope.launch { exports.observeExportProgress().distinctUntilChanged().collect { exports.exportData(it) } }
        val merged = listOf(CategoryClientState("Law", listOf(101)), CategoryClientState("Tax", listOf(201)))
        // Polls every 50 ms and fails after 5 seconds if the merged state never arrives.
        withTimeout(5000) { while (serverState() != ClientState(merged)) delay(50) }
        db.categoryDao().upsert(category("Court", 2, 102, 201))
        val expected = ClientState(merged + CategoryClientState("Court", listOf(102, 201)))
        withTimeout(5000) { while (serverState() != expected) delay(50) }
        loop.cancel()
        // A successful export clears syncPending.
        assertEquals(false, preferences.observePreferences().first().syncPending)
    }

    @Test
    fun failedExportLeavesSyncPending() = runBlocking {
        // Not signed in: the server refuses the state.
        exports.exportData(ClientState(emptyList()))
        assertTrue(preferences.loadPreferences().syncPending)
    }
}
