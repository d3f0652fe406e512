/*
 * Checks the media detail view model and the task store behind it against the StubServer, with an
 * in-memory Room database. The view model takes its version, format, folder, title and teaser flag
 * from a SavedStateHandle, starts loading when created and ends with a player path to the fetched
 * teaser file. moveTask is also called directly, showing that its result is reused and that an
 * unknown folder gives an API error.
 */
package app.media.detail

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.data.BackupManager
import app.data.SettingsStore
import app.di.ApiFactory
import app.error.AppError
import app.model2.Format
import app.repository.DefaultTaskStore
import de.silkcode.lookup.data.source.local.AppDatabase
import java.io.File
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import result.LoadResult
import stubs.server.StubServer
import testing.apiClient
import testing.awaitMain
import testing.proxy

@RunWith(RobolectricTestRunner::class)
class MediaDetailViewModelTest {
    private val server = StubServer().start()
    private val client = apiClient()
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    /**
     * Settings and backup are proxies that return null; only the image API and the database take
     * part.
     */
    private val tasks = DefaultTaskStore(
        ApiFactory(server.url).createImageApi(client), db, ApplicationProvider.getApplicationContext(),
        proxy<SettingsStore> { null }, proxy<BackupManager> { null }, CoroutineScope(Dispatchers.IO),
    )

    @After
    fun stop() {
        server.stop()
        db.close()
    }

    @Test
    fun teaserScreenGetsThePathOfTheFetchedTeaser() {
        val viewModel = MediaDetailViewModel(tasks, SavedStateHandle(mapOf(
            "version_id" to 101L, "format" to Format.PDF, "folder_id" to 7L, "title" to "Heat flow", "teaser" to true,
        )))
        assertEquals(true, viewModel.uiState.isLoading)
        // Lets the main looper run two seconds of posted work so the fetch can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Polls until loading ends; playerPath is then expected to be set.
        val path = awaitMain { viewModel.uiState.takeIf { !it.isLoading } }.playerPath!!
        assertEquals("Teaser of the media folder 'Heat flow' of Building Physics.", File(path).readText())
    }

    @Test
    fun teaserIsFetchedOnceAndAMissingOneIsAnError() = runBlocking {
        val path = (tasks.moveTask(201, Format.HTML, 3) as LoadResult.LoadResultSuccess).value
        assertEquals(AppError.Api("media.not.found", "No such media folder"),
            (tasks.moveTask(201, Format.PDF, 3) as LoadResult.LoadResultError).error)
        // With the server stopped, the same call still returns the first path, so the second
        // result comes from what was stored.
        server.stop()
        assertEquals(LoadResult.LoadResultSuccess(path), tasks.moveTask(201, Format.HTML, 3))
    }
}
