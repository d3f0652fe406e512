package app.document

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import api.DocumentApi
import api.request.PublicationRequest
import app.data.PageDataRepository
import app.data.SettingsStore
import app.files.CipherStreams
import app.files.FileLayout
import app.files.forEachBatch
import app.model.MediaLoadingEntity
import app.model.PageLoadingEntity
import app.model2.CoverLoadingStatus
import app.model2.Format
import app.model2.LoadingStatus
import result.LoadResult
import de.silkcode.lookup.data.source.local.AppDatabase
import java.io.FileInputStream
import java.io.InputStream
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

class DocumentFilesRepository(
    applicationContext: Context,
    publicationApi: DocumentApi,
    database: AppDatabase,
    json: Json,
    apiTokensRepository: SettingsStore,
    coroutineScope: CoroutineScope,
    encrypted: Boolean
) : PageDataRepository {
    private val context = applicationContext
    private val downloader = publicationApi
    private val database = database
    private val json = json
    private val apiTokensRepository = apiTokensRepository
    private val scope = coroutineScope
    private val encrypted = encrypted

    private var job: Job? = null
    private var job2: Job? = null

    private val loadingState = MutableStateFlow(false)

    private val fileStore: Mutex = Mutex()

    private val mediaMutex: Mutex = Mutex()

    private val downloadsById = LinkedHashMap<Long, Mutex>()

    private val cache = DocumentCache()

    private val entries = ArrayList<Any?>()

    // One lock per id, created on first use.
    private fun mutexFor(id: Long): Mutex =
        downloadsById.getOrPut(id) { Mutex() }

    private suspend fun loadVersionData(s: Long, t: Long, number: Long?) {
        // The HTML page is cached before the version index is loaded.
        runGuarded(t, Format.HTML, "loadHtmlVersion error",
            block = { cachePage(s, t, number) })
        runGuarded(t, Format.HTML, "loadVersionIndex error", block = {
            loadVersion(s, t) })
    }

    private suspend fun cachePage(s1: Long, t1: Long, number: Long?): LoadResult<Unit> {
        // A stored loading info marked as loaded skips the network request. Missing info counts as
        // not loaded.
        val info = database.loadingInfoDao().loadLoadingInfo(t1, Format.HTML)?.toModel()
        // Already downloaded: nothing to fetch.
        if (info?.isLoaded == true) return LoadResult.LoadResultSuccess(Unit)

        when (val result = downloader.getVersionHtml(PublicationRequest.LoadRequest(t1,
            Format.HTML))) {
            is LoadResult.LoadResultError -> return LoadResult.LoadResultError(result.error)
            is LoadResult.LoadResultSuccess -> {
                val html = result.value
                val file = FileLayout.htmlFile(context, t1)
                val filePageSettings = FileLayout.pageFile(context, s1, t1)
                // Writing the page and its settings file is blocking I/O, so it runs on the IO
                // dispatcher.
                val storeResult = withContext(Dispatchers.IO) {
                    storeDownloadedPage(file, html, number, this@DocumentFilesRepository,
                        t1, filePageSettings)
                }
                return when (storeResult) {
                    is LoadResult.LoadResultError -> LoadResult.LoadResultError(storeResult.error)
                    is LoadResult.LoadResultSuccess -> LoadResult.LoadResultSuccess(storeResult.value)
                }
            }
        }
    }

    private suspend fun loadMedia(s1: Long, t1: Long, n1: List<Long>): LoadResult<Unit> {
        Log.d("DocumentFilesRepository", "loadMedia: $s1, $t1")
        val pages = n1.map { PageLoadingEntity(it, s1, CoverLoadingStatus.NONE) }
        val media = n1.map { MediaLoadingEntity(it, t1) }
        // A row is saved for every id before any chunk is fetched. An empty n1 saves empty batches
        // and still reports success.
        database.mediaDao().saveBatch(pages, media)
        n1.forEachBatch { batch -> loadMediaChunk(batch, t1, s1) }
        Log.d("DocumentFilesRepository", "media loaded: $s1, $t1")
        return LoadResult.LoadResultSuccess(Unit)
    }

    private suspend fun refreshSmallestVersion(n1: CoroutineScope) {
        // Takes the queued entry with the lowest position. Nothing is stored when no entry is
        // queued or the entry has no version.
        val smallestVersion =
            database.loadingInfoDao().deleteLoadingInfo(LoadingStatus.Queued)
                .minByOrNull { it.loadingInfo.number }?.versionWithVariants?.version ?: return
        storePageData(n1, smallestVersion.documentId, smallestVersion.id)
    }

    companion object {
    }

    class CipherStreamSource(
        private val ifv: String,
        private val seed: Long,
    ) : PageDataRepository.StreamOpener {
        override fun openStream(url: String): InputStream {
            val file = Uri.parse(url).toFile()
            return CipherStreams.cipherStream(
                FileInputStream(file), Cipher.DECRYPT_MODE, ifv, seed)
        }
    }

    // Only HTML documents keep entries in the in-memory caches.
    private fun removeFromCaches(id: Long, format: Format) {
        if (format == Format.HTML) {
            cache.indexCache.remove(id)
            cache.htmlCache.remove(id)
            // filter copies the matching keys into a separate list first, so entries are removed
            // from the map while iterating that copy, not the map's own key set.
            cache.pageCache.keys.filter { it.versionId == id }.forEach { cache.pageCache.remove(it) }
            cache.settingsCache.keys.filter { it.versionId == id }.forEach { cache.settingsCache.remove(it) }
            cache.mediaCache.keys.filter { it.versionId == id }.forEach { cache.mediaCache.remove(it) }
        }
    }
}
