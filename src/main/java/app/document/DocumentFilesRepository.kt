/*
 * Downloads document and version covers, PDF page and media files, version indexes and pages-data
 * files through the API, writes them to paths from FileLayout, and records progress in database
 * rows (cover status, loading info, variant status). loadPdfVariant and loadHtmlVariant run each
 * download step through runGuarded, which turns a returned error or a thrown exception into an
 * Error variant status and cancels syncJob. storePageData queues a version while another is in the
 * Loading state; otherwise it launches a DocumentSyncJob, waits for it, and then runs the queued
 * version with the lowest number. The HTML read methods decode files through a decrypting opener
 * built from the settings value and the versionId, and keep the results in DocumentCache until
 * deleteVersionData removes that version's entries. A mutex per version serialises deletion, and
 * two further mutexes serialise the loaded-count updates for media and pages.
 */
package app.document

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import androidx.core.net.toUri
import api.DocumentApi
import app.data.PageDataRepository
import app.data.PageDataRepository.StreamOpener
import app.data.SettingsStore
import app.entity.PageEntity
import app.error.AppError
import app.files.CipherStreams
import app.files.FileCopier
import app.files.FileLayout
import app.files.PageContentStore
import app.files.PageWordsStore
import app.files.getPageDataText
import app.files.readPageTagWords
import app.files.storeDownloadedPage
import app.model.MediaVersionEntity
import app.model.PageLink
import app.model.MediaEntity
import app.model2.CoverLoadingStatus
import app.model2.DocumentVariant
import app.model2.DocumentVersion
import app.model2.DocumentVersionData
import app.model2.Format
import app.model2.HtmlDescriptor
import app.model2.HtmlPageResult
import app.model2.HtmlTagWords
import app.model2.LinkCollection
import app.model2.LoadingInfo
import app.model2.LoadingStatus
import app.model2.MediaRef
import app.model2.MediaReference
import app.model2.PageWords
import app.request.DownloadRequest
import app.util.Dispatcher
import app.util.MediaInfo
import app.util.forAsyncBatches
import de.silkcode.lookup.data.source.local.AppDatabase
import dto.ImageSize
import io.legere.pdfiumandroid.PdfiumCore
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipException
import javax.crypto.Cipher
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromStream
import model.PageData
import network.RequestTag
import result.LoadResult
import result.success
import result.toEmptyResult
import result.toUnitResult

// Downloads and caches document covers and page files, and reads page words.
internal class DocumentFilesRepository(
    private val context: Context,
    private val api: DocumentApi,
    private val dao: AppDatabase,
    private val dispatcher: Dispatcher,
    private val settingsStore: SettingsStore,
    private val scope: CoroutineScope,
) : PageDataRepository {

    /**
     * Same AppDatabase instance as dao. It is internal so that helpers which receive this
     * repository, such as storeDownloadedPage, can reach the DAOs.
     */
    internal val database = dao
    /**
     * Alias of api. The download steps call downloader, while the cover methods call api directly.
     */
    private val downloader = api
    /**
     * Ignores unknown keys, so extra fields in a stored descriptor don't fail decoding.
     * getHtmlPageBreaks and getHtmlToc decode with the default Json instead.
     */
    internal val json = Json { ignoreUnknownKeys = true }

    /**
     * The job last launched by storePageData. It is cancelled by logError, by updatePageData, and
     * by replacePageData when the variant is Loading.
     */
    private var syncJob: Job? = null
    /**
     * The running syncCovers job. Each syncCovers call replaces it, and it is cleared when the job
     * finishes or by cancelCoverSync.
     */
    private var coverSyncJob: Job? = null

    /**
     * Set to true while a cover sync runs and back to false when it ends or is cancelled; this
     * class only ever writes true or false. observeCoverSync exposes it.
     */
    private val loading: MutableStateFlow<Boolean?> = MutableStateFlow(false)

    /**
     * Serialises the read-count-then-write of mediaLoaded in loadSingleMedia.
     */
    private val mediaMutex: Mutex = Mutex()

    /**
     * Holds one Mutex per versionId for deleteVersionData. It is only touched inside mutexFor
     * under synchronized, and no entry is removed.
     */
    private val downloadsById = LinkedHashMap<Long, Mutex>()

    /**
     * In-memory memo of decoded HTML descriptors, TOCs, page breaks, tag words and page words,
     * filled on first read from disk.
     */
    private val cache = DocumentCache()

    /**
     * Serialises the read-count-then-write of pagesLoaded in loadSinglePage.
     */
    private val pageMutex = Mutex()
    /**
     * ChunkWriters added by registerWriter. deleteVersionData calls flushChunk(versionId) on each
     * of them.
     */
    internal val listeners = mutableListOf<PageDataRepository.ChunkWriter>()

    // One lock per id, created on first use.
    internal fun mutexFor(id: Long): Mutex = synchronized(downloadsById) {
        // getOrPut runs inside synchronized, so two callers asking for the same id at the same
        // time receive the same Mutex rather than two different ones.
        downloadsById.getOrPut(id) { Mutex() }
    }

    internal suspend fun loadHtmlVariant(s: Long, t: Long, number: Long?) {
        // The HTML content is downloaded first, then the HTML index. runGuarded catches and
        // records failures, so the index step still runs after a failed content step, and each
        // failure sets the variant to Error.
        runGuarded(t, Format.HTML, "loadHtmlVersion error",
            block = { loadHtmlVersion(s, t, number) })
        runGuarded(t, Format.HTML, "loadVersionIndex error", block = {
            loadVersionIndex(s, t, Format.HTML) })
    }

    /**
     * Skips the download when the stored htmlContentLoadingProgress is already 100. Otherwise it
     * fetches the HTML and hands it to storeDownloadedPage together with the content and settings
     * file paths, then re-wraps the outcome as LoadResult<Unit>.
     */
    private suspend fun loadHtmlVersion(documentId: Long, t1: Long, number: Long?): LoadResult<Unit> {
        val info = database.loadingInfoDao().loadLoadingInfo(t1, Format.HTML)?.toModel()
        // Already downloaded: nothing to fetch.
        if (info?.htmlContentLoadingProgress == 100) return LoadResult.LoadResultSuccess(Unit)

        when (val result = downloader.getVersionHtml(DownloadRequest.DocumentRequest(t1,
            Format.HTML))) {
            is LoadResult.LoadResultError -> return LoadResult.LoadResultError(result.error)
            is LoadResult.LoadResultSuccess -> {
                val html = result.value
                val file = FileLayout.htmlFile(context, documentId, t1)
                val filePageSettings = FileLayout.settingsFile(context, documentId, t1)
                // Writing the page is blocking file work, so it runs on Dispatchers.IO.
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

    /**
     * The media rows (status NONE) and their version links are saved before any download starts,
     * so loadSingleMedia always finds a row to read and update. It returns success whatever the
     * per-item results are, because each item records its own outcome.
     */
    private suspend fun loadMedia(documentId: Long, versionId: Long, n1: List<Long>): LoadResult<Unit> {
        Log.d("DocumentFilesRepository", "loadMedia: $documentId, $versionId")
        val pages = n1.map { MediaEntity(it, documentId, CoverLoadingStatus.NONE) }
        val media = n1.map { MediaVersionEntity(it, versionId) }
        database.mediaDao().saveBatch(pages, media)
        // Each media id is downloaded by loadSingleMedia in async batches. An empty list saves
        // empty batches and downloads nothing.
        n1.forAsyncBatches { mediaId -> loadSingleMedia(documentId, versionId, mediaId) }
        Log.d("DocumentFilesRepository", "media loaded: $documentId, $versionId")
        return LoadResult.LoadResultSuccess(Unit)
    }

    /**
     * Among loading infos with status Queued, picks the one with the lowest number and runs
     * storePageData for its version; it returns when none is queued. For example, with queued
     * numbers 3 and 1, the version numbered 1 goes first.
     */
    private suspend fun refreshSmallestVersion(n1: CoroutineScope) {
        val smallestVersion =
            database.loadingInfoDao().getLoadingInfoByStatus(LoadingStatus.Queued)
                .minByOrNull { it.loadingInfo.number }?.versionWithVariants?.version ?: return
        storePageData(n1, smallestVersion.documentId, smallestVersion.id)
    }

    /**
     * Opens a file URL as a stream that decrypts with readerKey and seed. toFile accepts only
     * file-scheme URIs, so callers pass URIs built from File objects.
     */
    class CipherStreamSource(
        private val readerKey: String,
        private val seed: Long,
    ) : PageDataRepository.StreamOpener {
        override fun openStream(url: String): InputStream {
            val file = Uri.parse(url).toFile()
            return CipherStreams.cipherStream(
                FileInputStream(file), Cipher.DECRYPT_MODE, readerKey, seed)
        }
    }

    // Only HTML documents keep entries in the in-memory caches.
    private fun removeFromCaches(id: Long, format: Format) {
        if (format == Format.HTML) {
            cache.htmlDescriptors.remove(id)
            cache.tocs.remove(id)
            // The matching keys are copied into a new list before removal, so the map is not
            // changed while its own key set is being iterated.
            cache.pageBreaks.keys.filter { it.versionId == id }.forEach { cache.pageBreaks.remove(it) }
            cache.tagWords.keys.filter { it.versionId == id }.forEach { cache.tagWords.remove(it) }
            cache.wordsCache().keys.filter { it.versionId == id }.forEach { cache.wordsCache().remove(it) }
        }
    }

    /**
     * Fetches the page list of the version, records pagesTotal, stores page rows and link rows,
     * then downloads each page file. An error response writes nothing and is logged and returned.
     */
    private suspend fun loadPages(documentId: Long, versionId: Long): LoadResult<Unit> {
        Log.d(TAG, "loadPages: $documentId, $versionId")
        val result: LoadResult<Unit> = when (val response = downloader.getPages(DownloadRequest.DocumentRequest(versionId, Format.PDF))) {
            is LoadResult.LoadResultSuccess -> {
                val pagesResponse = response.value
                database.loadingInfoDao().updateLoadingInfo(versionId, Format.PDF, pagesTotal = pagesResponse.pages.size)
                // Groups by page id, so a page id listed under several numbers yields one link per
                // number.
                val pagesById = pagesResponse.pages.groupBy { it.id }
                // Every page starts with status NONE, which loadSinglePage reads to decide whether
                // to download it.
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
                // Every page gets its row, so that each can be read and is deleted with the
                // version; a page without media refers to none (its media rows are kept first).
                val pageRows = pageMedia + pagesResponse.pages.map { PageLink(it.id, versionId, it.number - 1, MediaRef(it.id, "")) }
                database.pageDao().insertPages(pages, pageRows)
                // Each page file is fetched by loadSinglePage in async batches. A failed page
                // resets its own status and does not stop the others.
                pagesResponse.pages.forAsyncBatches { page -> loadSinglePage(documentId, versionId, page.id) }
                Log.d(TAG, "pages loaded: $documentId, $versionId")
                LoadResult.LoadResultSuccess(Unit)
            }
            is LoadResult.LoadResultError -> LoadResult.LoadResultError(response.error)
        }
        // This only logs. The caller's runGuarded sets the Error status.
        if (result is LoadResult.LoadResultError) {
            Log.e(TAG, "load pages info error ($versionId): ${result.error}")
        }
        return result
    }

    internal suspend fun loadPdfVariant(pageId: Long, documentVersionId: Long) {
        // The pages-data file is fetched first, because loadPageRange reads it below for the media
        // ids and loadPages reads it for the page links. If that step failed, loadPageRange
        // returns null, mediaIds stays empty and mediaTotal is left unchanged.
        runGuarded(documentVersionId, Format.PDF, "loadVersionData error") {
            loadVersionData(pageId, documentVersionId)
        }
        var mediaIds: List<Long> = emptyList()
        val versionData = loadPageRange(pageId, documentVersionId)
        if (versionData != null) {
            // Keeps only link infos whose uri parses as MediaContent. A missing uri is parsed as
            // an empty string, and a MediaContent without mediaId contributes 0.
            mediaIds = versionData.linkInfoList.mapNotNull { info ->
                (MediaInfo.parse(info.uri ?: "") as? MediaReference.MediaContent)?.let { it.mediaId ?: 0L }
            }
            // mediaTotal counts every collected id, duplicates included.
            database.loadingInfoDao().updateLoadingInfo(documentVersionId, Format.PDF, mediaTotal = mediaIds.size)
        }
        // Pages, media and index follow in that order. Each step is guarded separately, so a
        // failure in one does not skip the later ones.
        runGuarded(documentVersionId, Format.PDF, "loadPages error") { loadPages(pageId, documentVersionId) }
        runGuarded(documentVersionId, Format.PDF, "loadMedia error") {
            loadMedia(pageId, documentVersionId, mediaIds)
        }
        runGuarded(documentVersionId, Format.PDF, "loadVersionIndex error") {
            PdfIndexLoader(this, pageId, documentVersionId).invoke()
        }
    }

    /**
     * Skips media already LOADED and marks the rest IN_PROGRESS while downloading. On success it
     * writes the file, sets LOADED and recounts. On error it resets the row to NONE and removes
     * any file at that path, so the next run retries.
     */
    private suspend fun loadSingleMedia(
            collectionId: Long, versionId: Long, mediaId: Long
    ): LoadResult<Unit> {
        Log.d(TAG, "loadSingleMedia: $collectionId, $versionId, $mediaId")

        // The row exists because loadMedia saved it before starting any download.
        if (database.mediaDao().loadStatus(mediaId).status == CoverLoadingStatus.LOADED) {
            return LoadResult.LoadResultSuccess(Unit)
        }

        database.mediaDao().updateStatus(mediaId, CoverLoadingStatus.IN_PROGRESS)

        val mediaResult = downloader.getVersionMedia(
            mediaId,
            DownloadRequest.DocumentRequest(versionId, Format.PDF)
        )

        if (mediaResult is LoadResult.LoadResultSuccess) {
            val mediaBody = mediaResult.value
            val mediaFile = FileLayout.mediaFile(
                context,
                collectionId,
                mediaId,
            )
            // Overwrites any earlier file at this path with the downloaded bytes.
            FileOutputStream(mediaFile).use { outputStream ->
                mediaBody.byteStream().copyTo(outputStream)
            }

            database.mediaDao().updateStatus(mediaId, CoverLoadingStatus.LOADED)

            // Recount under the lock so concurrent loads don't overwrite each other's count
            mediaMutex.withLock {
                val versionInfoDao = database.loadingInfoDao()
                // The loaded count is recomputed from the table rather than incremented, so
                // skipped or retried items are counted correctly.
                val loadedCount = database.mediaDao().loadStatusesForVersion(versionId)
                        .count { it.status == CoverLoadingStatus.LOADED }
                versionInfoDao.updateLoadingInfo(
                        versionId,
                        Format.PDF,
                        mediaLoaded = loadedCount
                )
            }
        }

        if (mediaResult is LoadResult.LoadResultError) {
            val error = mediaResult.error

            // NONE rather than IN_PROGRESS lets a later run pick this media up again.
            database.mediaDao().updateStatus(mediaId, CoverLoadingStatus.NONE)
            val mediaFile = FileLayout.mediaFile(
                context,
                collectionId,
                mediaId,
            )
            if (mediaFile.exists()) mediaFile.delete()

            Log.e(TAG, "load media error ($mediaId): $error")
        }

        return mediaResult.toEmptyResult()
    }

    /**
     * Mirrors loadSingleMedia for page files. It keys on pageId and updates pagesLoaded under
     * pageMutex.
     */
    private suspend fun loadSinglePage(
            collectionId: Long, versionId: Long, pageId: Long
    ): LoadResult<Unit> {
        Log.d(TAG, "loadSinglePage: $collectionId, $versionId, $pageId")

        if (database.pageDao().loadStatus(pageId) == CoverLoadingStatus.LOADED) {
            return LoadResult.LoadResultSuccess(Unit)
        }

        database.pageDao().updateStatus(pageId, CoverLoadingStatus.IN_PROGRESS)

        val pageResult = downloader.getPage(
            pageId,
            DownloadRequest.DocumentRequest(versionId, Format.PDF)
        )

        if (pageResult is LoadResult.LoadResultSuccess) {
            val pageBody = pageResult.value
            val pageFile = FileLayout.pageFile(
                context,
                collectionId,
                pageId,
            )
            FileOutputStream(pageFile).use { outputStream ->
                pageBody.byteStream().copyTo(outputStream)
            }

            database.pageDao().updateStatus(pageId, CoverLoadingStatus.LOADED)

            // Recount under the lock so concurrent loads don't overwrite each other's count
            pageMutex.withLock {
                val versionInfoDao = database.loadingInfoDao()
                // loadedCountForVersion returns a flow; first() takes its current value once.
                val loadedCount = database.pageDao().loadedCountForVersion(versionId).first()
                versionInfoDao.updateLoadingInfo(
                        versionId,
                        Format.PDF,
                        pagesLoaded = loadedCount
                )
            }
        }

        if (pageResult is LoadResult.LoadResultError) {
            pageResult.error

            // The status goes back to NONE and any existing file is removed, so an unloaded page
            // never has a file left behind.
            database.pageDao().updateStatus(pageId, CoverLoadingStatus.NONE)
            val pageFile = FileLayout.pageFile(
                context,
                collectionId,
                pageId,
            )
            if (pageFile.exists()) pageFile.delete()
        }

        return pageResult.toEmptyResult()
    }

    /**
     * Returns at once when this format's index flag is already set. Otherwise it downloads the
     * index from the endpoint for the format, writes it to the index file, and sets that flag.
     */
    internal suspend fun loadVersionIndex(
        documentId: Long,
        versionId: Long,
        format: Format
    ): LoadResult<*> {
        val loadingInfo = database.loadingInfoDao().loadLoadingInfo(versionId, format)

        val isLoaded = when {
            format == Format.PDF -> loadingInfo?.pdfIndexLoaded == true
            format == Format.HTML -> loadingInfo?.htmlIndexLoaded == true
            else -> false
        }
        if (isLoaded) {
            return LoadResult.LoadResultSuccess(Unit)
        }

        val request = DownloadRequest.DocumentRequest(versionId = versionId, format = format)

        val indexResult = when (format) {
            Format.PDF -> downloader.getVersionIndex(request)
            Format.HTML -> downloader.getVersionHtmlIndex(request)
        }

        if (indexResult is LoadResult.LoadResultSuccess) {
            val filePath = indexResult.value
            val file = FileLayout.getIndexFile(context, documentId, versionId, format)
            FileOutputStream(file).use { output ->
                filePath.byteStream().copyTo(output)
            }
            // Only the flag for this format is set to true; the other flag is passed as null.
            val pdfIndexLoaded = if (format == Format.PDF) true else null
            val htmlIndexLoaded = if (format == Format.HTML) true else null
            database.loadingInfoDao().updateLoadingInfo(
                versionId = versionId,
                format = format,
                pdfIndexLoaded = pdfIndexLoaded,
                htmlIndexLoaded = htmlIndexLoaded
            )
        }

        return indexResult.toUnitResult()
    }

    /**
     * Downloads the PDF pages-data file once. The pagesDataLoaded flag is set only after the file
     * is written, so a failed write leaves the flag unset and a later call fetches the file again.
     */
    private suspend fun loadVersionData(documentId: Long, versionId: Long): LoadResult<*> {
        val loadingInfo = database.loadingInfoDao().loadLoadingInfo(versionId, Format.PDF)
        if (loadingInfo?.pagesDataLoaded == true) {
            return LoadResult.LoadResultSuccess(Unit)
        }
        val request = DownloadRequest.DocumentRequest(versionId = versionId, format = Format.PDF)
        val indexResult = downloader.getVersionInfo(request)
        if (indexResult is LoadResult.LoadResultSuccess) {
            val filePath = indexResult.value
            val file = FileLayout.getPagesDataFile(context, documentId, versionId)
            FileOutputStream(file).use { output ->
                filePath.byteStream().copyTo(output)
            }
            database.loadingInfoDao().updateLoadingInfo(
                versionId = versionId,
                format = Format.PDF,
                pagesDataLoaded = true
            )
        }
        return indexResult.toUnitResult()
    }

    // Runs a load and records any returned error or thrown exception as a failed status.
    private suspend fun runGuarded(
        versionId: Long,
        format: Format,
        message: String,
        block: suspend () -> LoadResult<*>
    ) {
        try {
            // A LoadResultError is recorded here, while thrown exceptions are mapped by type
            // below.
            val result = block()
            if (result is LoadResult.LoadResultError) {
                val error = result.error
                logError(versionId, format, error, message)
            }
        } catch (e: ZipException) {
            // ZipException is a subclass of IOException, so it must be caught before the
            // IOException branch to keep its own error.
            logError(versionId, format, AppError.Unzip, message, e)
        } catch (e: IOException) {
            logError(versionId, format, AppError.Io, message, e)
        } catch (e: Exception) {
            logError(versionId, format, AppError.Unknown(), message, e)
        }
    }

    /**
     * Logs the error, sets the variant of versionId and format to Error(error), and cancels
     * syncJob, so any failed step stops the running sync.
     */
    private suspend fun logError(
        versionId: Long,
        format: Format,
        error: AppError,
        message: String,
        e: Exception? = null
    ) {
        Log.e("DocumentFilesRepository", "$message - $error")
        e?.printStackTrace()
        database.pagedVersionDao().updateVersionVariant(
            versionId,
            format,
            LoadingStatus.Error(error)
        )

        syncJob?.cancel()
    }

    /**
     * Fetches the document cover at IPAD_BIG size. The status moves to IN_PROGRESS, then to LOADED
     * on success or back to NONE on error. On success it returns the written cover file.
     */
    suspend fun ensureDocument(documentId: Long): LoadResult<File> {
        dao.publicationDao().updateCoverStatus(
            itemId = documentId,
            state = CoverLoadingStatus.IN_PROGRESS
        )

        val path = FileLayout.documentCoverFile(
            context,
            documentId
        )
        val result = api.getDocumentCover(
            documentId,
            ImageSize.IPAD_BIG,
            RequestTag.Companion.DEFAULT
        )
        return when (result) {
            is LoadResult.LoadResultSuccess -> {
                val imageResponse = result.value
                val bytes = imageResponse.bytes()
                // writeBytes replaces any earlier cover at this path.
                path.writeBytes(bytes)

                dao.publicationDao().updateCoverStatus(
                    itemId = documentId,
                    state = CoverLoadingStatus.LOADED
                )

                LoadResult.LoadResultSuccess(path)

            }
            is LoadResult.LoadResultError -> {
                dao.publicationDao().updateCoverStatus(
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
    ): DocumentVersionData? {
        // Reads the pages-data file written by loadVersionData.
        val file = FileLayout.getPagesDataFile(
            context,
            documentId,
            versionId
        )
        // Null means no pages data on disk, which callers can tell apart from empty data.
        if( !file.exists()) {
            return null
        }
        // JsonStreamReader decodes the file on Dispatchers.IO.
        val content = withContext(Dispatchers.IO) {
            JsonStreamReader(this@DocumentFilesRepository, file.inputStream()).invoke()
        }

        return content
    }

    override suspend fun clearPageData(): Boolean {
        // True while any loading info has status Loading. storePageData uses this to queue a
        // version instead of starting it.
        return dao.loadingInfoDao().getLoadingInfoByStatus(LoadingStatus.Loading).isNotEmpty()
    }

    override suspend fun getHtmlPageWords(
        documentId: Long,
        versionId: Long,
        query: String
    ): List<String> {
        // The key holds versionId and query only, so two documentIds with the same versionId and query
        // share one entry.
        val key = DocumentCache.CacheKey(versionId = versionId, query = query)
        val cached = cache.wordsCache()[key]
        if ( cached != null) {
            Log.d("DocumentFilesRepository", "getHtmlPageWords($documentId, $versionId, $query): get from cache")
            return cached
        }
        else {
            // The decrypting opener is built before the file check, so it is also built when the
            // file is missing.
            val cipher = deletePageData(versionId)

            val file = FileLayout.pageWordsFile(
                context,
                documentId,
                versionId,
                query
            )
            if ( ! file.exists()) {
                // A missing file returns an empty list that is not cached, so a later call checks
                // the disk again.
                return emptyList()
            }
            Log.d("DocumentFilesRepository", "getHtmlPageWords($documentId, $versionId, $query): load file")
            val words = withContext(Dispatchers.IO) {
                file.readWords(cipher, this@DocumentFilesRepository)
            }
            // Only a non-null result is cached; a null read returns an empty list and is retried
            // on the next call.
            words?.words?.let { cache.wordsCache()[key] = it }

            return words?.words ?: emptyList()
        }
    }

    override suspend fun deletePageData(versionId: Long): PageDataRepository.StreamOpener {
        // Returns a decrypting opener built from the loaded settings value, with versionId as the
        // seed. Every HTML read method here, and readDecrypted, opens its files through it.
        val key = settingsStore.loadSettings()
        return CipherStreamSource(key, versionId)
    }

    override suspend fun updatePageData(documentId: Long, index: Long, mode: Format) {
        // Only an active job is cancelled; a finished or absent syncJob is left as it is.
        val old = syncJob
        if (old != null && old.isActive) {
            old.cancel()
        }

        // The variant is reset to LinkKindComplex before the media and cache tables are cleared.
        dao.pagedVersionDao().updateVersionVariant(index, mode, LoadingStatus.LinkKindComplex)

        // The whole media and cache tables are cleared here, not just the rows of this version.
        dao.mediaDao().clearMedia()
        dao.cacheDao().clear()

        return
    }

    /**
     * Fetches the cover of one version and tracks its state on the paged version row. Otherwise it
     * works like ensureDocument: IN_PROGRESS, then LOADED with the file returned, or NONE on
     * error.
     */
    suspend fun ensureDocumentPage(
        documentId: Long,
        versionId: Long,
    ): LoadResult<File> {
        dao.pagedVersionDao().updateVersionState(
            versionId = versionId,
            state = CoverLoadingStatus.IN_PROGRESS
        )

        val path = FileLayout.versionCoverFile(
            context,
            documentId,
            versionId
        )
        val result = api.getVersionCover(
            versionId,
            ImageSize.IPAD_BIG,
            RequestTag.Empty.DEFAULT
        )

        return when (result) {
            is LoadResult.LoadResultSuccess -> {
                val imageResponse = result.value
                val bytes = imageResponse.bytes()
                path.writeBytes(bytes)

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
        // Duplicates are not filtered, so a writer added twice is flushed twice per deletion.
        listeners.add(handler)
    }

    override suspend fun getHtmlDescriptor(
        documentId: Long,
        versionId: Long
    ): HtmlDescriptor? {

        // Descriptors are cached by versionId alone.
        cache.htmlDescriptors[versionId]?.let { descriptor ->
            Log.d(
                TAG,
                "getHtmlDescriptor($documentId, $versionId): get from cache"
            )
            return descriptor
        }
        val file = FileLayout.htmlDescriptorFile(context, documentId, versionId)
        if (!file.exists()) {
            return null
        }
        val opener = deletePageData(versionId)
        Log.d(
            TAG,
            "getHtmlDescriptor($documentId, $versionId): load file"
        )
        // The stream is opened on the calling dispatcher and decoded on IO. use closes it after
        // decoding, including when decoding throws.
        val descriptor = opener.openStream(file.toUri().toString()).use { input ->
            withContext(context = Dispatchers.IO) {
                json.decodeFromStream<HtmlDescriptor?>(input)
            }
        }
        // A null descriptor is returned but not cached.
        if (null != descriptor) {
            cache.htmlDescriptors[versionId] = descriptor
        }
        return descriptor
    }

    override suspend fun syncPages() {
        withContext(context = Dispatchers.IO) {
            // Takes one snapshot of the loading info, so later changes to the flow are not seen.
            // Only variants in the info's own format with status LinkKindSimple are passed on,
            // as (revision, format) pairs. An empty result still calls the update, with no
            // arguments.
            database.loadingInfoDao()
                .updateAllLoadingInfo(
                    *observePageCount().first().flatMap { (version, loadingInfo) ->
                        version.variants
                            .filter { variant: DocumentVariant ->
                                variant.format == loadingInfo.format && variant.loadingStatus == LoadingStatus.LinkKindSimple
                            }
                            .map { variant: DocumentVariant ->
                                Pair(variant.versionId, variant.format)
                            }
                    }.toTypedArray()
                )
        }
    }

    override suspend fun replacePageData(
        documentId: Long,
        versionId: Long,
        format: Format
    ) {
        // Decides from the current variant status. The format argument is only used for this
        // lookup.
        when (database.pagedVersionDao().observeLoadingStatus(versionId, format).first()) {

            // A LinkKindSimple status only updates the loading info. No files are deleted.
            LoadingStatus.LinkKindSimple -> {
                database.loadingInfoDao()
                    .updatePageLoadingInfo(versionId, format)
            }

            // An active syncJob is cancelled before the files of the version are removed.
            LoadingStatus.Loading -> {
                syncJob?.run {
                    if (isActive) {
                        cancel()
                    }
                }
                // Passing a null format makes deleteVersionData use the preferred variant's format
                // and skip flushing the writers.
                deleteVersionData(
                    documentId = documentId,
                    versionId = versionId,
                    format = null
                )
            }

            else -> {
                deleteVersionData(
                    documentId = documentId,
                    versionId = versionId,
                    format = null
                )
            }
        }
    }

    override fun observeCoverSync(): StateFlow<Boolean?> = loading

    override fun cancelCoverSync() {
        // Clearing coverSyncJob and setting loading to false leaves observers of observeCoverSync with an idle
        // state.
        coverSyncJob?.cancel()
        coverSyncJob = null
        loading.value = false
    }

    /**
     * Wraps the DAO's loading-info flow in MappedFlow. syncPages reads only its first value.
     */
    override fun observePageCount(): Flow<List<Pair<DocumentVersion, LoadingInfo>>> =
        MappedFlow(database.loadingInfoDao().observeLoadingInfo())

    override suspend fun getHtmlTagWords(
        documentId: Long,
        versionId: Long,
        name: String
    ): HtmlTagWords? {

        // Tag words are cached per versionId and name.
        val key = DocumentCache.TagWordsKey(versionId, name)
        cache.tagWords[key]?.let { tagWords ->
            Log.d(
                TAG,
                "getHtmlTagWords($documentId, $versionId, $name): get from cache"
            )
            return tagWords
        }
        // Unlike getHtmlDescriptor, the opener is obtained before the existence check, so it is obtained
        // even when null is returned.
        val opener = deletePageData(versionId)
        val file = FileLayout.tagWordsFile(
            context = context,
            documentId = documentId,
            versionId = versionId,
            name = name
        )
        if (!file.exists()) {
            return null
        }
        Log.d(
            TAG,
            "getHtmlTagWords($documentId, $versionId, $name): load file"
        )
        return withContext(context = Dispatchers.IO) {
            readPageTagWords(
                source = opener,
                file = file,
                repository = this@DocumentFilesRepository
            )
        }.also { words ->
            if (null != words) {
                cache.tagWords[key] = words
            }
        }
    }

    override suspend fun resetPages() {
        // Every version whose loading info is in the Loading state goes through replacePageData,
        // with PDF as the format when the version has no preferred variant.
        database.loadingInfoDao()
            .getLoadingInfoByStatus(LoadingStatus.Loading)
            .forEach { withVersion ->
                withVersion.versionWithVariants.toModel().let { version ->
                    replacePageData(
                        documentId = version.documentId,
                        versionId = version.id,
                        format = version.preferredVariant?.format ?: Format.PDF
                    )
                }
            }
    }

    override suspend fun getHtmlPageBreaks(
        documentId: Long,
        versionId: Long,
        fileHash: String
    ): List<Any> {
        // Page breaks are cached per versionId and fileHash.
        val cacheKey = DocumentCache.PageKey(versionId, fileHash)

        cache.pageBreaks[cacheKey]?.let { list ->
            Log.d(TAG, "getHtmlPageBreaks($documentId, $versionId, $fileHash): get from cache")
            return list
        }

        val ip = deletePageData(versionId)

        val breaksFile = FileLayout.breaksFile(context, documentId, versionId, fileHash)
        if (!breaksFile.exists()) return emptyList()
        Log.d(TAG, "getHtmlPageBreaks($documentId, $versionId, $fileHash): load file")

        val result = withContext(Dispatchers.IO) {
            // Uses the default Json, so unknown keys in the file make decoding fail.
            ip.openStream(Uri.fromFile(breaksFile).toString())
                .use { Json.decodeFromStream<HtmlPageResult?>(it) }
        }

        // Null breaks are not cached and are returned as an empty list.
        result?.breaks?.let { cache.pageBreaks[cacheKey] = it }

        return result?.breaks ?: emptyList()
    }

    override suspend fun getHtmlToc(
        documentId: Long,
        versionId: Long
    ): List<Any> {
        // A cached TOC is returned even when it is empty, since it is looked up by versionId
        // alone.
        cache.tocs[versionId]?.let { list ->
            Log.d(TAG, "getHtmlToc($documentId, $versionId): get from cache")
            return list
        }

        val ip = deletePageData(versionId)
        val file = FileLayout.tocFile(context, documentId, versionId)

        if (!file.exists()) {
            return emptyList()
        }

        Log.d(TAG, "getHtmlToc($documentId, $versionId): load file")

        // The stream stays open until the entries are decoded and cached.
        return ip.openStream(Uri.fromFile(file).toString()).use { stream ->
            val result = withContext(Dispatchers.IO) {
                Json.decodeFromStream<List<JsonElement>>(stream)
            }

            // The decoded list is cached even when empty, keyed by versionId alone.
            cache.tocs[versionId] = result

            result
        }
    }

    override suspend fun decryptIndex(
        documentId: Long,
        versionId: Long,
        format: Format
    ): LoadResult<Unit> {
        // Decrypts the stored index and copies it into place through a temp file. Any exception
        // becomes AppError.Unknown(e), and a missing index file returns AppError.Unknown() without
        // touching any file.
        return withContext(Dispatchers.IO) {
            try {
                val indexFile = FileLayout.getIndexFile(context, documentId, versionId, format)
                if (!indexFile.exists()) return@withContext LoadResult.LoadResultError(AppError.Unknown())

                val key = settingsStore.loadSettings()
                // The versionId is passed to the cipher alongside the loaded settings value.
                val decrypted = CipherStreams.cipherStream(
                    indexFile.inputStream(),
                    Cipher.DECRYPT_MODE,
                    key,
                    versionId
                )

                // use closes the decrypting stream after the temp copy, the final copy and the
                // temp delete, or when one of them throws.
                decrypted.use { input ->
                    val tempFile = FileLayout.tempFile(context, versionId, format)
                    tempFile.outputStream().use { output -> input.copyTo(output) }

                    // The final path comes from versionId and format only. FileCopier copies the
                    // temp file there, and the temp file is deleted afterwards.
                    FileLayout.finalFileFor(context, versionId, format)
                        .let { FileCopier.copy(tempFile, it.path) }

                    tempFile.delete()

                    LoadResult.LoadResultSuccess(Unit)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                LoadResult.LoadResultError(AppError.Unknown(e))
            }
        }
    }

    /**
     * Returns silently when no version row exists for versionId.
     */
    override suspend fun deleteVersionData(documentId: Long, versionId: Long, format: Format?) {
        val version = database.pagedVersionDao()
            .observeVersionPages(versionId)
            .first()
            ?.toModel() ?: return
        deleteVersionData(version, documentId, versionId, format)
    }

    /**
     * Runs under the version's mutex. It resets loading info and variant status, removes the files
     * of the target format and the index, then may flush the writers. The finally block unlocks
     * even when the early return inside the try runs.
     */
    private suspend fun deleteVersionData(version: DocumentVersion, documentId: Long, versionId: Long, format: Format?) {
        val mutex = this.mutexFor(versionId)
        mutex.lock()
        try {
            // With a null format and no preferred variant, the method returns here, so nothing is
            // deleted and no writer is flushed.
            val targetFormat = (format ?: (version.preferredVariant?.format ?: return))
            this.removeFromCaches(versionId, targetFormat)
            // The loading info and the variant status are reset before any file is removed.
            this.database.loadingInfoDao().updatePageLoadingInfo(versionId, targetFormat)
            this.database.pagedVersionDao().updateVersionVariant(
                versionId, targetFormat,
                LoadingStatus.LinkKindComplex)
            when (targetFormat) {
                Format.PDF -> {
                    val pdfFile = FileLayout.pdfFile(
                        this.context, documentId, versionId)
                    if (pdfFile.exists()) {
                        pdfFile.delete()
                    }
                    // A page's file is removed only once nothing references the page any more
                    for (page in this.database.pageDao().getPages(versionId)) {
                        // This version's link row is removed first, so the check below sees only
                        // links from other versions.
                        this.database.pageDao().removePage(page)
                        val pageId = page.pageId
                        if (this.database.pageDao().getLinksToPage(pageId).isEmpty()) {
                            this.database.pageDao().deletePage(pageId)
                            val pageFile = FileLayout.pageFile(
                                this.context, documentId, pageId)
                            if (pageFile.exists()) {
                                pageFile.delete()
                            }
                        }
                    }
                    // Same for page groups: the group goes once its last reference is gone
                    for (group in this.database.pageGroupDao().getPageGroups(versionId)) {
                        // This version's reference to the group is dropped first, so getRefs
                        // reports only references from other versions.
                        this.database.pageGroupDao().deleteRef(
                            MediaVersionEntity(
                                group.id,
                                versionId)
                        )
                        if (this.database.pageGroupDao().getRefs(group.id).isEmpty()) {
                            this.database.pageGroupDao().removePageGroup(group)
                            val groupFile = FileLayout.mediaFile(
                                this.context,
                                documentId,
                                group.id
                            )
                            if (groupFile.exists()) {
                                groupFile.delete()
                            }
                        }
                    }
                }
                Format.HTML -> {
                    val htmlFile = FileLayout.htmlFile(
                        this.context,
                        documentId,
                        versionId
                    )
                    if (htmlFile.exists()) {
                        // deleteRecursively also removes the path when it is a directory with
                        // contents.
                        htmlFile.deleteRecursively()
                    }
                }
            }
            // The index file is removed for both formats.
            val versionFile = FileLayout.getIndexFile(
                this.context, documentId, versionId, targetFormat)
            if (versionFile.exists()) {
                versionFile.delete()
            }
        } finally {
            mutex.unlock()
        }
        // Writers are only told when an explicit format was removed and no other
        // format of the version is still in the LinkKindSimple state
        if (format == null || version.variants.any { (it.format !== format) && (it.loadingStatus == LoadingStatus.LinkKindSimple) }) {
            return
        }
        // Each registered writer is told about the removed version.
        for (writer in this.listeners) {
            writer.flushChunk(versionId)
        }
    }

    /**
     * Builds a PageData from two sources: text sections parsed from the decrypted index file
     * (skipped when skipText is true), and the decrypted bytes of the page file. Parts that cannot
     * be found stay empty.
     */
    override suspend fun loadPageData(
        versionId: Long,
        documentId: Long,
        pageIndex: Long,
        skipText: Boolean,
    ): PageData {
        val key = settingsStore.loadSettings()

        var bytes = ByteArray(0)
        var pages = emptyList<PageData.TextElement>()

        withContext(Dispatchers.IO) {
            // Without a version row or a preferred variant, it leaves the block early with empty
            // bytes and an empty text list.
            val variant = database.pagedVersionDao().observeVersionPages(versionId).first()?.toModel()?.preferredVariant ?: return@withContext
            val cipher = CipherStreamSource(key, versionId)
            if (!skipText) {
                // The version's index holds the text of its pages.
                val file = FileLayout.getIndexFile(context, documentId, versionId, Format.PDF)
                getPageDataText(file, cipher)?.let { pageDataText ->
                    val pageDataTextSplit = pageDataText.split(PAGE_SPLIT).map { text ->
                        val split = text.split(LINE_SPLIT, limit = 2)
                        PageData.TextElement(
                            number = split.getOrNull(0)?.trim()?.toInt() ?: -1,
                            text = split.getOrNull(1)?.trim().orEmpty(),
                        )
                    }
                    pages = pageDataTextSplit
                }
            }
            // The page file as downloaded (pageIndex is the page), decrypted in memory.
            val pageId = database.pageDao().getPages(versionId).firstOrNull { it.number.toLong() == pageIndex }?.pageId ?: return@withContext
            val pageFile = FileLayout.pageFile(context, documentId, pageId)
            if (pageFile.exists()) {
                // The whole decrypted page is read into memory.
                bytes = cipher.openStream(pageFile.toURI().toString()).use { it.readBytes() }
            }
        }

        val result = PageData(
            content = bytes,
            textList = pages
        )
        return result
    }

    /**
     * Renders one page to a JPEG cached in a directory per versionId and decryptKey, named after
     * pageIndex. An existing file is returned as is, whatever size was requested, so a change of
     * reqWidth or reqHeight needs the cache file removed.
     */
    override suspend fun renderPageImage(
        versionId: Long,
        decryptKey: Long,
        pageIndex: Long,
        reqWidth: Int,
        reqHeight: Int,
    ): File {
        val dir = FileLayout.cacheDir(context, versionId, decryptKey)
        if (!dir.exists()) dir.mkdirs()

        val file = File(dir, "${pageIndex}.jpg")
        if (!file.exists()) {
            val displayMetrics = context.resources.displayMetrics
            val dpi = displayMetrics.densityDpi
            withContext(Dispatchers.IO) {
                val data = loadPageData(versionId, decryptKey, pageIndex, false)
                val pdfCore = PdfiumCore(context)
                val pdfDocument = pdfCore.newDocument(data.content)
                val pageWidth: Int
                val pageHeight: Int
                // Only the first page of the PDF bytes returned by loadPageData is opened.
                val pdfPage = pdfDocument.openPage(0)
                val pageAspectRatio =
                    pdfPage.getPageWidth(dpi).toFloat() /
                            pdfPage.getPageHeight(dpi).toFloat()
                // Fit the page into the requested size, keeping its aspect ratio
                val scaledHeight = (reqWidth / pageAspectRatio).roundToInt()
                if (scaledHeight > reqHeight) {
                    pageHeight = reqHeight
                    pageWidth = (reqHeight * pageAspectRatio).roundToInt()
                } else {
                    pageWidth = reqWidth
                    pageHeight = scaledHeight
                }

                // RGB_565 stores no alpha and uses 2 bytes per pixel.
                val bmp = Bitmap.createBitmap(
                    pageWidth,
                    pageHeight,
                    Bitmap.Config.RGB_565
                )

                pdfPage.renderPageBitmap(
                    bmp, 0, 0,
                    pageWidth,
                    pageHeight
                )
                // The bitmap is written as JPEG at quality 80.
                FileOutputStream(file).use { out ->
                    bmp.compress(
                        Bitmap.CompressFormat.JPEG,
                        80,
                        out
                    )
                }
                pdfDocument.close()
            }
        }
        return file
    }

    override suspend fun readDecrypted(
        versionId: Long,
        url: String,
    ): LoadResult<ByteArray> {
        // Any exception, including one from opening the stream, is returned as
        // AppError.Unknown(e).
        return try {
            val cipherStreamOpener: PageDataRepository.StreamOpener = deletePageData(versionId)
            val inputStream = cipherStreamOpener.openStream(url)

            val data: ByteArray = withContext(Dispatchers.IO) {
                inputStream.use { StreamBytesReader(it).invoke() }
            }
            success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            LoadResult.LoadResultError(AppError.Unknown(e))
        }
    }

    /**
     * Does nothing when the version has no preferred variant. Otherwise it updates the loading
     * info and then either queues the variant or runs the sync for it.
     */
    override suspend fun storePageData(
        scope: CoroutineScope,
        documentId: Long,
        verId: Long
    ) {
        val variant = database.pagedVersionDao().observeVersionPages(verId).first()?.toModel()?.preferredVariant
        if (variant != null) {
            val targetMediaFormat = variant.format
            database.loadingInfoDao().updateLoadingInfo(
                versionId = verId,
                format = targetMediaFormat
            )
            // While another version is Loading, this variant is only marked Queued.
            // refreshSmallestVersion picks it up after the running sync ends.
            if (clearPageData()) {
                database.pagedVersionDao().updateVersionVariant(
                    versionId = verId,
                    format = targetMediaFormat,
                    loadingStatus = LoadingStatus.Queued
                )
            } else {
                syncJob = scope.launch {
                    DocumentSyncJob(
                        this@DocumentFilesRepository,
                        verId,
                        targetMediaFormat,
                        documentId,
                        variant
                    ).invoke()
                }
                // join waits for the sync (finished or cancelled), so the next queued version is
                // started only afterwards.
                syncJob?.join()
                refreshSmallestVersion(scope)
            }
        }
    }

    override fun syncCovers(documentsList: List<LinkCollection>) {
        // A new call cancels the previous cover sync before launching its own.
        coverSyncJob?.cancel()
        coverSyncJob = scope.launch {
            loading.value = true

            // A document (verId == null) or one of its versions whose cover still has to be loaded
            class SyncItem(val docId: Long, val verId: Long? = null)

            val docBatch = mutableListOf<SyncItem>()
            // Each document whose cover is not LOADED adds an item with verId null, and each of
            // its versions that is not LOADED adds an item with its id. For example, a document
            // with a loaded cover and versions in states NONE and LOADED yields one version item.
            documentsList.forEach { document ->
                if (document.coverLoadingStatus != CoverLoadingStatus.LOADED) {
                    docBatch.add(SyncItem(docId = document.id))
                }
                document.documents.forEach { model ->
                    if (model.coverLoadingStatus != CoverLoadingStatus.LOADED) {
                        docBatch.add(
                            SyncItem(
                                docId = document.id,
                                verId = model.id,
                            )
                        )
                    }
                }
            }
            // A document item goes to ensureDocument and a version item to ensureDocumentPage. The
            // failure of one item does not stop the others.
            docBatch.forAsyncBatches { item -> syncCover(item.docId, item.verId) }
            loading.value = false
            coverSyncJob = null
        }
    }

    override suspend fun deleteAllExcept(keep: Set<Pair<Long, Format>>) =
        deleteDownloaded(downloadedVariants().filterNot { it in keep }.toSet())

    override suspend fun delete(keys: Set<Pair<Long, Format>>) {
        // Only keys that are currently downloaded are deleted; the other keys are ignored.
        val downloaded = downloadedVariants()
        deleteDownloaded(keys.filter { it in downloaded })
    }

    // Keys already known to be downloaded; the version row is loaded once per key.
    private suspend fun deleteDownloaded(keys: Collection<Pair<Long, Format>>) {
        for ((versionId, format) in keys) {
            // Keys whose version row no longer exists are skipped.
            val version = database.pagedVersionDao().observeVersionPages(versionId).first()?.toModel() ?: continue
            // An explicit format is passed, so the writers are flushed unless another format of
            // the version is still LinkKindSimple.
            deleteVersionData(version, version.documentId, versionId, format)
        }
    }

    private suspend fun downloadedVariants(): List<Pair<Long, Format>> =
        database.pagedVersionDao().observeVersionVariants().first()
            .filter { it.loadingStatus == LoadingStatus.LinkKindSimple }
            .map { it.versionId to it.format }

    private suspend fun syncCover(docId: Long, verId: Long?): LoadResult<File> =
        if (verId == null) ensureDocument(docId) else ensureDocumentPage(docId, verId)

    companion object {
        private const val TAG = "DocumentFilesRepository"

        // Separates text sections at a blank line.
        private val PAGE_SPLIT = "\\n\\n".toRegex()
        // Separates a section's page number from its text at the first dash.
        private val LINE_SPLIT = "-".toRegex()
    }
}

/**
 * Returns null when the file is missing; otherwise PageWordsStore reads and decrypts it through
 * cipher.
 */
fun File.readWords(cipher: PageDataRepository.StreamOpener, repository: PageDataRepository): PageWords? {

    if ( ! this.exists()) {
        return null
    }
    return PageWordsStore.read(this, cipher, repository)
}

/**
 * Returns the htmlParts of the stored page content, or null when PageContentStore finds nothing to
 * read.
 */
fun File.readPageRange( repository: PageDataRepository): List<String>? {

    val pageParts = PageContentStore.read(this,repository)
    if (pageParts == null ) return null

    return pageParts.htmlParts
}
