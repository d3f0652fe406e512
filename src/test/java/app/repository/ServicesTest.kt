/*
 * Tests four services against the StubServer and an in-memory database: the retry policy's delays,
 * the session controller's time spans, the linked-file store, and the task and settings stores.
 * The retry test runs under runTest, so its waits use virtual time that currentTime reports
 * exactly. The other tests use runBlocking and hand the services Unconfined scopes.
 */
package app.repository

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.data.TimeSpan
import app.data.UserPreferences
import app.di.ApiFactory
import app.document.DocumentSettings
import app.model2.Format
import de.silkcode.lookup.data.source.local.AppDatabase
import entity.SettingsEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import model.TaskModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import testing.apiClient
import testing.proxy

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = StubServer().start()
    private val client = apiClient()
    private val apis = ApiFactory(server.url)
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun stop() {
        server.stop()
        db.close()
    }

    @Test
    fun retryDelaysDoubleUpToTheLongestAndStartOverOnReset() = runTest {
        // Starting delay 1000 ms, longest 5000 ms; delays are counted per key, here 7.
        val retry = DefaultRetryPolicy(DocumentSettings(1_000, 5_000), apis.createGooglePlayApi(client), proxy<UserPreferences> { null }, context, this)
        retry.waitForRetry(7)
        retry.waitForRetry(7)
        retry.waitForRetry(7)
        // Three waits take 1000 + 2000 + 4000 = 7000 ms.
        assertEquals(7_000, currentTime)
        // Doubling would give 8000, so key 7 is capped at 5000, while key 8, never retried, still
        // starts at 1000.
        assertEquals(listOf(5_000L, 1_000L), listOf(retry.nextDelay(7).first(), retry.nextDelay(8).first()))
        retry.waitForRetry(7)
        // The capped fourth wait adds 5000, reaching 12000.
        assertEquals(12_000, currentTime)
        retry.resetRetry()
        assertEquals(1_000L, retry.nextDelay(7).first())
    }

    @Test
    fun sessionRunsPausesResumesAndEnds() = runBlocking {
        val sessions = DefaultSessionController(CoroutineScope(Dispatchers.Unconfined))
        sessions.startSession()
        val started = sessions.session as TimeSpan
        // A running span has end 0.
        assertEquals(0L, started.end)
        sessions.pauseSession()
        assert(sessions.session!!.end >= started.start)
        sessions.startSession()
        // Starting again keeps the first start, sets end back to 0 and counts 1.
        assertEquals(listOf(started.start, 0L, 1L), (sessions.observeSession().first() as TimeSpan).let { listOf(it.start, it.end, it.count.toLong()) })
        sessions.endSession()
        assertNull(sessions.session)
        // After endSession the live session is null, while the state flow keeps the closed span
        // with its end set.
        val ended = sessions.observeSessionState().first() as TimeSpan
        assertEquals(listOf(started.start, 1L), listOf(ended.start, ended.count.toLong()))
        assert(ended.end >= ended.start)
    }

    @Test
    fun linkedFileIsFetchedOnceAndCleaned() = runBlocking {
        val files = DefaultFileStore(context, db, apis.createLinkApi(client), proxy<UserPreferences> { null })
        // The file's content comes from the link API and is kept in the observed list.
        val file = files.loadFile(5001)!!
        assertEquals("Table of thermal conductivities of building materials.", file.readText())
        assertEquals(listOf(file), files.observeFiles().value)
        // An unknown id gives null rather than a file.
        assertNull(files.loadFile(5002))
        files.cleanFile(5001)
        assertEquals(emptyList<Any>(), files.observeFiles().value)
    }

    @Test
    fun tasksAndSettingsEntriesChangeOnlyWhenStored() = runBlocking {
        val tasks = DefaultTaskStore(apis.createImageApi(client), db, context, proxy { null }, proxy { null }, CoroutineScope(Dispatchers.Unconfined))
        tasks.saveTask(TaskModel.Draft(1, Format.PDF, "Heat flow", "video"), 1, Format.PDF)
        tasks.renameTask(1, Format.PDF, "Heat flow, part 1")
        // No task is stored for HTML, so this rename changes nothing.
        tasks.renameTask(1, Format.HTML, "not stored")
        tasks.completeTask(1, Format.PDF)
        // The stored task keeps its first rename and is marked DONE.
        assertEquals(listOf(TaskModel(1, Format.PDF, "Heat flow, part 1", "video", state = TaskModel.State.DONE)), tasks.observeTasks().first())

        val settings = DefaultSettingsRepository(context, db, apis.createStatisticsApi(client), proxy { null })
        settings.saveSettingsEntry(3, "zoom", 120, true)
        // A rename keyed by a name the entry lacks leaves zoom unchanged, and the flag for entry 4
        // adds no row.
        settings.renameSettingsEntry(3, "other", "scale")
        settings.updateSettingsLimits(3, 50, 400, true)
        settings.setSettingsFlag(4, false)
        assertEquals(listOf(SettingsEntry(3, "zoom", 120, true, 50, 400, true)), db.settingsEntryDao().loadAll())
        // Called only to show it completes without throwing.
        settings.loadSettingsRepo()
    }
}
