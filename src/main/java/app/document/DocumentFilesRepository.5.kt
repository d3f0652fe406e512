package app.document

import android.content.Context
import app.util.Dispatcher
import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import api.DocumentApi
import network.RequestTag
import app.data.PageDataRepository
import app.data.SettingsStore
import app.files.CipherStreams
import app.files.DocumentPaths
import app.files.PageContentStore
import app.files.PageWordsStore
import app.model2.CoverLoadingStatus
import app.model2.Format
import app.model2.LoadingStatus
import app.model2.PageWords
import app.remote.dto.CoverSize
import result.LoadResult
import de.silkcode.lookup.data.source.local.AppDatabase
import java.io.File
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

// Downloads and caches document covers and page files, and reads page words.
internal class DocumentFilesRepository(
    private val context: Context,
    private val api: DocumentApi,
    private val dao: AppDatabase,
    private val dispatcher: Dispatcher,
    private val apiTokensRepository: SettingsStore,
    private val scope: CoroutineScope,
) : PageDataRepository {

    private val encrypted = false
    private val fileStore = Mutex()
    private val mediaMutex = Mutex()
    private val downloadsById: MutableMap<Long, SettingsRepository.DownloadProgress> = ConcurrentHashMap()
    private var job: Job? = null
    private var job2: Job? = null
    private val cache = TaggedCache()
    private val listeners = mutableListOf<PageDataRepository.ChunkWriter>()

    suspend fun ensureDocument(documentId: Long): LoadResult<File> {
        dao.publicationDao().updateItemState(
            itemId = documentId,
            state = CoverLoadingStatus.IN_PROGRESS
        )

        val path = DocumentPaths.versionFile(
            context,
            documentId
        )
        val result = api.getDocumentCover(
            documentId,
            CoverSize.IPAD_BIG,
            RequestTag.Companion.DEFAULT
        )
        return when (result) {
            is LoadResult.LoadResultSuccess -> {
                val imageResponse = result.value
                val bytes = imageResponse.bytes()
                // Exceptions from reading the body or writing the file are not caught, so the item
                // stays IN_PROGRESS when either step throws.
                path.writeBytes(bytes)

                // LOADED is set only after the bytes are on disk, so LOADED always means the file
                // exists.
                dao.publicationDao().updateItemState(
                    itemId = documentId,
                    state = CoverLoadingStatus.LOADED
                )

                LoadResult.LoadResultSuccess(path)

            }
            is LoadResult.LoadResultError -> {
                // Resetting to NONE keeps a failed request from leaving the item IN_PROGRESS.
                dao.publicationDao().updateItemState(
                    itemId = documentId,
                    state = CoverLoadingStatus.NONE
                )
                LoadResult.LoadResultError(result.error)
            }
        }
    }

    override suspend fun loadPageRange(
        documentId: Long,
        versionId: Long
    ): List<String>? {
        val file = DocumentPaths.pageFile(
            context,
            documentId,
            versionId
        )
        // Null means no page file on disk, which callers can tell apart from an empty page list.
        if( !file.exists()) {
            return null
        }
        val content = withContext(Dispatchers.IO) {
            file.readPageRange(this@DocumentFilesRepository)
        }

        return content
    }

    override suspend fun deletePageData(): Boolean {
        // True only when at least one Done row was deleted.
        return dao.loadingInfoDao().deleteLoadingInfo(LoadingStatus.Loading).isNotEmpty()
    }

    override suspend fun savePageData(
        pageId: Long,
        versionId: Long,
        query: String
    ): List<String> {
        // The key holds versionId and query only, so two pageIds with the same versionId and query
        // share one entry.
        val key = TaggedCache.CacheKey(pageId = versionId, query = query)
        val cached = cache.wordsCache()[key]
        if ( cached != null) {
            Log.d("DocumentFilesRepository", "getHtmlPageWords($pageId, $versionId, $query): get from cache")
            return cached
        }
        else {
            // A new stream opener, and so a fresh settings load, is made on every cache miss, even
            // when the file turns out to be missing.
            val cipher = clearPageData(versionId)

            val file = DocumentPaths.pageWordsFile(
                context,
                pageId,
                versionId,
                query
            )
            if ( ! file.exists()) {
                return emptyList()
            }
            Log.d("DocumentFilesRepository", "getHtmlPageWords($pageId, $versionId, $query): load file")
            val words = withContext(Dispatchers.IO) {
                file.readWords(cipher, this@DocumentFilesRepository)
            }
            // Only a parsed word list is cached; a missing or unreadable file is not, so later
            // calls check the disk again.
            words?.words?.let { cache.wordsCache()[key] = it }

            return words?.words ?: emptyList()
        }
    }

    override suspend fun clearPageData(versionId: Long): PageDataRepository.StreamOpener {
        val key = apiTokensRepository.loadSettings()
        // The loaded settings value is the cipher parameter, and versionId is the seed, so each
        // version decrypts with its own seed.
        return CipherStreamSource(key, versionId)
    }

    override suspend fun updatePageData(pageId: Long, index: Long, mode: Format) {
        val old = job
        if (old != null && old.isActive) {
            old.cancel()
        }

        // The variant is reset to LinkKindComplex before the media and cache tables are cleared.
        dao.pagedVersionDao().updateVersionVariant(index, mode, LoadingStatus.LinkKindComplex)

        dao.mediaDao().clearMedia()
        dao.cacheDao().clear()

        return
    }

    suspend fun ensureDocumentPage(
        documentId: Long,
        versionId: Long,
    ): LoadResult<File> {
        dao.pagedVersionDao().updateVersionState(
            versionId = versionId,
            state = CoverLoadingStatus.IN_PROGRESS
        )

        val path = DocumentPaths.pageVersionFile(
            context,
            documentId,
            versionId
        )
        val result = api.getPageCover(
            versionId,
            size = CoverSize.IPAD_BIG
        )

        return when (result) {
            is LoadResult.LoadResultSuccess -> {
                val imageResponse = result.value
                val bytes = imageResponse.bytes()
                path.writeBytes(bytes)

                // The same status order as ensureDocument, applied to the version row.
                dao.pagedVersionDao().updateVersionState(
                    versionId = versionId,
                    state = CoverLoadingStatus.LOADED
                )

                LoadResult.LoadResultSuccess(path)

            }
            is LoadResult.LoadResultError -> {
                dao.pagedVersionDao().updateVersionState(
                    versionId = versionId,
                    state = CoverLoadingStatus.NONE
                )
                LoadResult.LoadResultError(result.error)
            }
        }
    }

    override fun registerWriter(handler: PageDataRepository.ChunkWriter) {
        listeners.add(handler)
    }

    // ---- Streams/Chunks ----
    class CipherStreamSource(
        private val ifv: String,
        private val seed: Long
    ) : PageDataRepository.StreamOpener {
        override fun open(url: String): InputStream {
            // toFile throws IllegalArgumentException unless the url has the file scheme.
            val file = Uri.parse(url).toFile()

            return CipherStreams.wrap(file.inputStream(), Cipher.DECRYPT_MODE, ifv, seed )
        }
    }
}

fun File.readWords(cipher: PageDataRepository.StreamOpener, repository: PageDataRepository): PageWords? {

    // A missing file gives null, not an empty PageWords.
    if ( ! this.exists()) {
        return null
    }
    return PageWordsStore.read(this, cipher, repository)
}

fun File.readPageRange( repository: PageDataRepository): List<String>? {

    val pageParts = PageContentStore.read(this,repository)
    // A null from the store is passed on unchanged.
    if (pageParts == null ) return null

    return pageParts.htmlParts
}
