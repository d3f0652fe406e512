package app.document

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import api.DocumentApi
import app.util.Dispatcher
import app.data.PageDataRepository
import app.data.SettingsStore
import app.error.AppError
import app.model2.Format
import app.model2.HtmlPageResult
import result.LoadResult
import app.storage.FileStore
import app.util.CipherStreams
import app.util.FileCopier
import app.util.FileLayout
import de.silkcode.lookup.data.source.local.AppDatabase
import java.io.InputStream
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromStream

class DocumentFilesRepository(
    private val context: Context,
    private val downloader: DocumentApi,
    private val database: AppDatabase,
    private val dispatcher: Dispatcher,
    private val ifvProvider: SettingsStore,
    private val scope: CoroutineScope,
    private val encrypted: Boolean,
    private val fileStore: FileStore,
    private val cache: Settings
) : PageDataRepository {

    private val listeners = mutableListOf<ProgressListener>()
    private var job: Job? = null

    /**
     * Versucht Breaks direkt als File zu lesen.
     */
    override suspend fun writePageText(
        docId: Long,
        fileId: Long,
        fileHash: String
    ): List<Any> {
        // The key pairs id with hash, so a file whose hash changes misses the cache and is read
        // again.
        val cacheKey = Settings.PageKey(fileId, fileHash)

        cache.pageBreaks[cacheKey]?.let { list ->
            Log.d(TAG, "getHtmlPageBreaks($docId, $fileId, $fileHash): get from cache")
            return list
        }

        val ip = deletePageData(fileId)

        val breaksFile = FileLayout.breaksFile(context, docId, fileId, fileHash)
        // A missing file returns an empty list without caching it, so a later call checks the disk
        // again.
        if (!breaksFile.exists()) return emptyList()
        Log.d(TAG, "getHtmlPageBreaks($docId, $fileId, $fileHash): load file")

        val result = withContext(Dispatchers.IO) {
            ip.openStream(Uri.fromFile(breaksFile).toString())
                .use { Json.decodeFromStream<HtmlPageResult?>(it) }
        }

        // Only non-null breaks are cached; a null result or null breaks is re-read from disk next
        // time.
        result?.breaks?.let { cache.pageBreaks[cacheKey] = it }

        return result?.breaks ?: emptyList()
    }

    override suspend fun readPage(
        documentId: Long,
        fileId: Long
    ): List<Any> {
        cache.tocs[fileId]?.let { list ->
            Log.d(TAG, "getHtmlToc($documentId, $fileId): get from cache")
            return list
        }

        val ip = deletePageData(fileId)
        val file = FileLayout.tocFile(context, documentId, fileId)

        if (!file.exists()) {
            return emptyList()
        }

        Log.d(TAG, "getHtmlToc($documentId, $fileId): load file")

        // The stream stays open until the entries are decoded and cached.
        return ip.openStream(Uri.fromFile(file).toString()).use { stream ->
            val result = withContext(Dispatchers.IO) {
                Json.decodeFromStream<List<JsonElement>>(stream)
            }

            // The decoded list is cached even when empty, keyed by fileId alone.
            cache.tocs[fileId] = result

            result
        }
    }

    override suspend fun mergePages(
        documentId: Long,
        fileId: Long,
        format: Format
    ): LoadResult<Unit> {
        return withContext(Dispatchers.IO) {
            try {
                val tempFile = FileLayout.pageFile(context, documentId, fileId, format)
                if (!tempFile.exists()) LoadResult.LoadResultError(AppError.Unknown())

                val seed = ifvProvider.loadSettings()
                // The fileId is passed to the cipher alongside the loaded settings value.
                val result = CipherStreams.cipherStream(
                    tempFile.inputStream(),
                    Cipher.DECRYPT_MODE,
                    seed,
                    fileId
                )

                // The plaintext goes to a temporary file first, is then copied to its final path,
                // and the temporary copy is deleted only after the copy.
                result.use { input ->
                    val finalFile = FileLayout.tempFile(context, fileId, format)
                    finalFile.outputStream().use { output -> input.copyTo(output) }

                    FileLayout.finalFileFor(context, fileId, format)
                        .let { FileCopier.copy(finalFile, it.path) }

                    finalFile.delete()

                    LoadResult.LoadResultSuccess(Unit)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                LoadResult.LoadResultError(AppError.Unknown(e))
            }
        }
    }

    class CipherStreamSource(
        private val ifv: String,
        private val seed: Long
    ) : PageDataRepository.StreamOpener {

        override fun openStream(url: String): InputStream {
            // The URL must be a file URI; toFile throws IllegalArgumentException for any other
            // scheme, so callers pass Uri.fromFile strings.
            val file = Uri.parse(url).toFile()
            return CipherStreams.cipherStream(
                file.inputStream(),
                Cipher.DECRYPT_MODE,
                ifv,
                seed
            )
        }
    }

    companion object {
        private const val TAG = "DocumentFilesRepository"
    }
}
