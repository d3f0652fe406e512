package app.media.detail

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.data.BackupManager
import app.data.SettingsStore
import app.di.ApiFactory
import app.di.AppComponent
import app.error.AppError
import app.log.Logger
import app.model2.Format
import app.repository.DefaultTaskStore
import app.time.Clock
import de.silkcode.lookup.data.source.local.AppDatabase
import java.io.File
import java.lang.reflect.Proxy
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

@RunWith(RobolectricTestRunner::class)
class MediaDetailViewModelTest {
    private val server = StubServer().start()
    private val component = AppComponent()
    private val client = component.providesUseCase(component.providesDataSource(Clock()), component.providesDispatcher(), Logger())
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val tasks = DefaultTaskStore(
        ApiFactory(server.url).createImageApi(client), db, ApplicationProvider.getApplicationContext(),
        unused<SettingsStore>(), unused<BackupManager>(), CoroutineScope(Dispatchers.IO),
    )

    /** A part this test does not reach. */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        repeat(200) {
            if (viewModel.uiState.isLoading) Thread.sleep(10).also { shadowOf(Looper.getMainLooper()).idle() }
        }
        val path = viewModel.uiState.playerPath!!
        assertEquals("Teaser of the media folder 'Heat flow' of Building Physics.", File(path).readText())
    }

    @Test
    fun teaserIsFetchedOnceAndAMissingOneIsAnError() = runBlocking {
        val path = (tasks.moveTask(201, Format.HTML, 3) as LoadResult.LoadResultSuccess).value
        assertEquals(AppError.Api("media.not.found", "No such media folder"),
            (tasks.moveTask(201, Format.PDF, 3) as LoadResult.LoadResultError).error)
        server.stop()
        assertEquals(LoadResult.LoadResultSuccess(path), tasks.moveTask(201, Format.HTML, 3))
    }
}
