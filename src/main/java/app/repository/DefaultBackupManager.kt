/*
 * Serializes a variant's stored media task into a JSON Backup, uploads it to the profile under a
 * name built from the id and format, lists the backup names, and restores a backup by saving its
 * tasks into the task table. The upload job is kept so cancelBackup can stop it.
 */
package app.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import api.ProfileApi
import api.VersionApi
import app.data.BackupManager
import app.data.MediaStore
import app.data.SettingsStore
import app.data.UserPreferences
import app.model2.Format
import de.silkcode.lookup.data.source.local.AppDatabase
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import model.TaskModel
import network.RequestTag
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import result.LoadResult
import result.closeBody

/** Backups of a variant's media tasks in the reader's profile on the backend, one per variant, named after it. */
class DefaultBackupManager(
    private val context: Context,
    private val profileApi: ProfileApi,
    private val versionApi: VersionApi,
    private val store: DataStore<Preferences>,
    private val database: AppDatabase,
    private val userPreferences: UserPreferences,
    private val mediaStore: MediaStore,
    private val settingsStore: SettingsStore,
) : BackupManager {
    /**
     * Volatile so that cancelBackup, called from another thread, sees the latest job.
     */
    @Volatile
    private var running: Job? = null

    /**
     * coroutineScope waits for the launched child, so this returns only once the upload has
     * finished or been cancelled.
     */
    override suspend fun createBackup(id: Long, format: Format) = coroutineScope {
        running = launch {
            // When no task is stored, an empty task list is still uploaded.
            val tasks = listOfNotNull(database.taskDao().find(id, format))
            val body = Json.encodeToString(Backup(tasks)).toRequestBody("application/json".toMediaType())
            profileApi.putBackup(backupName(id, format), body, RequestTag.Companion.DEFAULT).closeBody()
        }
    }

    /**
     * For example, id 42 with Format.HTML gives "42-html", the name that restoreBackup takes.
     */
    override fun backupName(id: Long, format: Format): String = "$id-${format.name.lowercase()}"

    /**
     * An error from the server yields an empty list.
     */
    override suspend fun listBackups(): List<String> =
        (profileApi.getBackups(RequestTag.Companion.DEFAULT) as? LoadResult.LoadResultSuccess)?.value.orEmpty()

    override fun cancelBackup() {
        running?.cancel()
    }

    override suspend fun restoreBackup(name: String) {
        // If fetching the backup fails, nothing is restored and no error is reported.
        val result = profileApi.getBackup(name, RequestTag.Companion.DEFAULT) as? LoadResult.LoadResultSuccess ?: return
        val backup = result.value.use { Json.decodeFromString<Backup>(it.string()) }
        backup.tasks.forEach { database.taskDao().save(it) }
    }

    @Serializable
    private class Backup(val tasks: List<TaskModel>)
}
