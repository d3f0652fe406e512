/*
 * Each file sits in a "linked" folder under the app's files directory, named by its numeric id.
 * loadFile returns a stored copy without touching the busy state; otherwise it sets the state
 * busy, downloads through linkApi and writes the body to disk on the IO dispatcher. Every fetch
 * attempt, cleanFile and deleteFile then list the folder again, so observeFiles emits the new
 * sorted list.
 */
package app.repository

import android.content.Context
import api.LinkApi
import app.data.FileStore
import app.data.SyncState
import app.data.UserPreferences
import de.silkcode.lookup.data.source.local.AppDatabase
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import network.RequestTag
import result.LoadResult

/** Files the reader's content links to, fetched by id into the app's files and kept there. */
class DefaultFileStore(
    private val context: Context,
    private val database: AppDatabase,
    private val linkApi: LinkApi,
    private val userPreferences: UserPreferences,
) : FileStore {
    private val directory get() = File(context.filesDir, "linked")
    private val files = MutableStateFlow(listFiles())
    private val state = MutableStateFlow(SyncState(false))

    /** The file [id], fetched first when it is not on the device; null when it cannot be had. */
    override suspend fun loadFile(id: Long): File? {
        val file = getFileLocation(id)
        if (file.exists()) return file
        state.value = SyncState(true)
        try {
            val result = linkApi.getFile(id, RequestTag.Companion.DEFAULT)
            if (result !is LoadResult.LoadResultSuccess) return null
            return withContext(Dispatchers.IO) {
                try {
                    directory.mkdirs()
                    result.value.use { body -> file.outputStream().use { body.byteStream().copyTo(it) } }
                    file
                } catch (e: IOException) {
                    // A write that fails midway leaves a partial file, and deleting it stops the
                    // exists check in loadFile from handing that file out later.
                    file.delete()
                    null
                }
            }
        } finally {
            // This runs on every path after the busy flag is set, including the null return for a
            // failed request, so the list and the flag are refreshed each time.
            files.value = listFiles()
            state.value = SyncState(false)
        }
    }

    override fun observeFiles(): StateFlow<List<File>> = files

    override suspend fun deleteFile(id: Int) = cleanFile(id.toLong())

    override suspend fun updateFileState(syncState: SyncState) {
        state.value = syncState
    }

    override fun observeFileState(): Flow<SyncState> = state

    override fun getFileLocation(id: Long): File = File(directory, id.toString())

    override suspend fun cleanFile(id: Long) {
        withContext(Dispatchers.IO) { getFileLocation(id).delete() }
        files.value = listFiles()
    }

    /**
     * File.listFiles gives null while the folder does not exist, which becomes an empty list;
     * names sort as text, so id 10 comes before id 9.
     */
    private fun listFiles(): List<File> = directory.listFiles()?.sortedBy { it.name }.orEmpty()
}
