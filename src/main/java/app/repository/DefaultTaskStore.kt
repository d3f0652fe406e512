/*
 * Stores media tasks in the database, one per id and format, and caches media-folder teasers as
 * files. Each change loads the task by id and format, saves a copy with one field changed, and
 * does nothing when none is found. moveTask first looks for the teaser file, downloads it through
 * the image API only when it is absent, and writes it under a ".part" name before renaming it, so
 * an interrupted copy never counts as present.
 */
package app.repository

import android.content.Context
import api.ImageApi
import app.data.BackupManager
import app.data.SettingsStore
import app.data.TaskStore
import app.error.AppError
import app.model2.Format
import de.silkcode.lookup.data.source.local.AppDatabase
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.TaskModel
import network.RequestTag
import result.LoadResult

/**
 * The media tasks of versions' variants, kept in the database, and the teasers of their media
 * folders, fetched once into the app's files.
 */
class DefaultTaskStore(
    private val imageApi: ImageApi,
    private val database: AppDatabase,
    private val context: Context,
    private val settingsStore: SettingsStore,
    private val backupManager: BackupManager,
    private val processScope: CoroutineScope,
) : TaskStore {
    private val dao get() = database.taskDao()

    /**
     * Only the id is compared, so with several formats stored under one id the first in the list
     * is returned.
     */
    override suspend fun loadTask(id: Long): TaskModel? = observeTasks().first().firstOrNull { it.id == id }

    override suspend fun saveTask(draft: TaskModel.Draft, id: Long, format: Format) =
        dao.save(TaskModel(id, format, draft.name, draft.type))

    override suspend fun renameTask(id: Long, format: Format, name: String) = edit(id, format) { it.copy(name = name) }

    /**
     * Emits nothing while no task has the id, and emits again on each list that holds one.
     */
    override fun observeTask(id: Long): Flow<TaskModel> =
        observeTasks().mapNotNull { tasks -> tasks.firstOrNull { it.id == id } }

    /** The path of the teaser of media folder [folderId] of the variant, fetched when not yet on the device. */
    override suspend fun moveTask(id: Long, format: Format, folderId: Long): LoadResult<String> {
        // For id 5, format PDF and folder 2 the path is filesDir/media/5/pdf/teaser-2.
        val file = File(context.filesDir, "media/$id/${format.name.lowercase()}/teaser-$folderId")
        if (file.exists()) return LoadResult.LoadResultSuccess(file.path)
        // Only a successful response is written to disk; an API error is passed on unchanged.
        return when (val result = imageApi.getFolderTeaser(id, folderId, format, RequestTag.Companion.DEFAULT)) {
            is LoadResult.LoadResultSuccess -> withContext(Dispatchers.IO) {
                try {
                    file.parentFile?.mkdirs()
                    val part = File(file.path + ".part")
                    result.value.use { body -> part.outputStream().use { body.byteStream().copyTo(it) } }
                    // The response body is closed by use once copied; a failed rename is reported
                    // as an Io error.
                    if (part.renameTo(file)) LoadResult.LoadResultSuccess(file.path) else LoadResult.LoadResultError(AppError.Io)
                } catch (e: IOException) {
                    LoadResult.LoadResultError(AppError.Io)
                }
            }
            is LoadResult.LoadResultError -> LoadResult.LoadResultError(result.error)
        }
    }

    override suspend fun tagTask(id: Long, format: Format, tags: String) = edit(id, format) { it.copy(tags = tags) }

    override suspend fun copyTask(id: Long, format: Format, newId: Long) {
        // The copy starts over as QUEUED under newId, in the same format.
        dao.find(id, format)?.let { dao.save(it.copy(id = newId, state = TaskModel.State.QUEUED)) }
    }

    override fun cancelTask(id: Long) {
        // Launched in processScope so the write outlives the caller; the call returns before the
        // state is stored.
        processScope.launch { dao.updateState(id, TaskModel.State.CANCELLED) }
    }

    override suspend fun updateTaskType(draft: TaskModel.Draft) = edit(draft.id, draft.format) { it.copy(type = draft.type) }

    override suspend fun completeTask(id: Long, format: Format) = edit(id, format) { it.copy(state = TaskModel.State.DONE) }

    override suspend fun retryTask(id: Long, format: Format) = edit(id, format) { it.copy(state = TaskModel.State.QUEUED) }

    override fun observeTasks(): Flow<List<TaskModel>> = dao.observeTasks()

    /** Changes a stored task; an unknown one is left alone. */
    private suspend fun edit(id: Long, format: Format, change: (TaskModel) -> TaskModel) {
        dao.find(id, format)?.let { dao.save(change(it)) }
    }
}
