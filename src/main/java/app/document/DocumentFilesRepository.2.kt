package app.document

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import api.DocumentApi
import app.data.FileStore
import app.data.PageDataRepository
import app.entity.PageEntity
import app.model.PageLink
import app.model2.CoverLoadingStatus
import app.model2.Format
import app.model2.MediaReference
import app.request.ApiRequest
import result.LoadResult
import app.settings.Settings
import app.util.CipherUtils
import app.util.MediaInfo
import app.util.forEachConcurrent
import de.silkcode.lookup.data.source.local.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import java.io.FileInputStream
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

class DocumentFilesRepository(
    private val context: Context,
    private val downloader: DocumentApi,
    private val database: AppDatabase,
    private val cache: Settings,
    private val fileStore: FileStore,
    private val scope: CoroutineScope,
    private val filesState: DocumentFilesState,
) : PageDataRepository {

    private var preloadJob: Job? = null

    private val mutex = Mutex()

    private val downloadsById: MutableMap<Long, Deferred<Any>> = ConcurrentHashMap()

    companion object {
        private const val TAG = "DocumentFilesRepository"
    }

    // Opens a stored file and decrypts it while it is read.
    class CipherStreamProvider(
        private val ifv: String,
        private val seed: Long,
    ) : PageDataRepository.StreamProvider {

        /**
         * The url must be a file: URI, because toFile throws IllegalArgumentException for any
         * other scheme.
         */
        override fun openStream(url: String): InputStream {
            val file = Uri.parse(url).toFile()
            return CipherUtils.cipherStream(FileInputStream(file), 2, ifv, seed)
        }
    }

    private suspend fun loadPages(documentId: Long, versionId: Long): LoadResult<Unit> {
        Log.d(TAG, "loadPages: $documentId, $versionId")
        val result: LoadResult<Unit> = when (val response = downloader.execute(ApiRequest.Pages(versionId, Format.PDF))) {
            is LoadResult.LoadResultSuccess -> {
                val pagesResponse = response.value
                database.loadingInfoDao().updateLoadingInfo(versionId, Format.PDF, pagesTotal = pagesResponse.pages.size)
                // Several pages may share an id, so one media reference yields one entity per
                // matching page. For example, a reference whose id is held by pages 3 and 7 gives
                // two entities, at indices 2 and 6.
                val pagesById = pagesResponse.pages.groupBy { it.id }
                val pages = pagesResponse.pages.map { PageEntity(it.id, documentId, CoverLoadingStatus.NONE) }
                // Media references are kept only for pages of this version; page numbers are 1-based.
                val pageMedia = loadPageRange(documentId, versionId)?.pagesInfo
                    ?.filter { pagesById.containsKey(it.pageId) }
                    ?.flatMap { ref ->
                        pagesById[ref.pageId]?.map { page ->
                            PageLink(ref.pageId, versionId, page.number - 1, ref)
                        } ?: emptyList()
                    }
                    ?: emptyList()
                // Page and media rows are written before any page files are fetched.
                database.pageDao().insertPages(pages, pageMedia)
                forEachConcurrent(pagesResponse.pages) { page -> loadPageFiles(documentId, versionId, page) }
                Log.d(TAG, "pages loaded: $documentId, $versionId")
                LoadResult.LoadResultSuccess(Unit)
            }
            is LoadResult.LoadResultError -> LoadResult.LoadResultError(response.error)
        }
        // A failed request is logged and returned, not thrown, and nothing is written to the
        // database.
        if (result is LoadResult.LoadResultError) {
            Log.e(TAG, "load pages info error ($versionId): ${result.error}")
        }
        return result
    }

    /**
     * Version data is loaded first because the media ids and media count come from it, and
     * loadMedia needs those ids. If no page range is found, mediaIds stays empty and mediaCount is
     * left as it was.
     */
    private suspend fun implLoadVersion(pageId: Long, documentVersionId: Long) {
        runGuarded(documentVersionId, Format.PDF, "loadVersionData error") {
            loadVersionData(pageId, documentVersionId)
        }
        var mediaIds: List<Long> = emptyList()
        val versionData = loadPageRange(pageId, documentVersionId)
        if (versionData != null) {
            // Only links that parse to media content count. One without a media id still counts,
            // as 0L, so mediaCount matches the number of media links.
            mediaIds = versionData.linkInfoList.mapNotNull { info ->
                (MediaInfo.parse(info.uri ?: "") as? MediaReference.MediaContent)?.let { it.mediaId ?: 0L }
            }
            database.loadingInfoDao().updateLoadingInfo(documentVersionId, Format.PDF, mediaTotal = mediaIds.size)
        }
        runGuarded(documentVersionId, Format.PDF, "loadPages error") { loadPages(pageId, documentVersionId) }
        runGuarded(documentVersionId, Format.PDF, "loadMedia error") {
            loadMedia(pageId, documentVersionId, mediaIds)
        }
        runGuarded(documentVersionId, Format.PDF, "loadVersionIndex error") {
            loadVersionIndex(pageId, documentVersionId)
        }
    }
}
