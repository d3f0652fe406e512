package app.document

import android.content.Context
import app.data.FileStore
import app.util.Dispatcher
import android.graphics.Bitmap
import androidx.core.net.toFile
import androidx.core.net.toUri
import api.DocumentApi
import dagger.hilt.android.qualifiers.ApplicationContext
import de.silkcode.lookup.data.source.local.AppDatabase
import app.error.AppError
import io.legere.pdfiumandroid.PdfiumCore
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import javax.crypto.Cipher
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import app.model2.CoverLoadingStatus
import app.model2.LinkCollection
import app.model2.LoadingStatus
import model.PageData
import app.data.PageDataRepository
import app.data.SettingsStore
import result.LoadResult
import result.success
import storage.PageFiles
import util.CipherStreams
import util.forAsyncBatches

class DocumentFilesRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val downloader: DocumentApi,
    private val database: AppDatabase,
    private val dispatcher: Dispatcher,
    private val apiTokensRepository: SettingsStore,
    private val scope: CoroutineScope,
    private val encrypted: Boolean,
    private val fileStore: FileStore,
) : PageDataRepository {

    private var job: Job? = null
    private var job2: Job? = null

    private val downloadsById = DownloadRegistry()

    private val cache = mutableMapOf<String, List<FileHash>>()

    class CipherStreamSource(
        private val ifv: String,
        private val keyString: Long
    ) : PageDataRepository.StreamOpener {
        override fun openStream(url: String): InputStream {
            // toFile() accepts only file-scheme URIs and throws for any other scheme.
            val file = url.toUri().toFile()
            val resultStream = FileInputStream(file)
            return CipherStreams.cipherStream(resultStream, Cipher.DECRYPT_MODE, ifv, keyString)
        }
    }

    override suspend fun loadPageData(
        decryptKey: Long,
        documentId: Long,
        verId: Long,
        allInfo: Boolean,
    ): PageData {
        val initVector = apiTokensRepository.loadSettings()

        var bytes = ByteArray(0)
        var pages = emptyList<PageData.TextElement>()

        withContext(Dispatchers.IO) {
            // With no stored version or preferred variant, the block returns early and the result
            // has empty content and an empty text list.
            val variant = database.pagedVersionDao().observeVersionPages(verId).first()?.toModel()?.preferredVariant ?: return@withContext
            if (!allInfo) {
                val cipher = CipherStreamSource(initVector, decryptKey)
                val file = variant.file
                val fileHash = file.hash
                val id = fileHash.id
                getPageDataText(id, cipher)?.let { pageDataText ->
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
            // Each emission replaces bytes, so the last decrypted file from the flow becomes the
            // content. Any emission that is not AppFile.FileData fails the cast and throws.
            downloader.downloadBroadcastAsFlow(variant.file).collect { appFile ->
                appFile as AppFile.FileData
                bytes = appFile.bytes.decodeCipher(initVector, decryptKey)
            }
        }

        val result = PageData(
            content = bytes,
            textList = pages
        )
        return result
    }

    override suspend fun trimPageData(
        verId: Long,
        decryptKey: Long,
        indexNr: Long,
        reqWidth: Int,
        reqHeight: Int,
    ): File {
        val dir = PageFiles.cacheDir(context, verId, decryptKey)
        if (!dir.exists()) dir.mkdirs()

        // A rendered JPEG that already exists is returned as is, without checking it against
        // reqWidth or reqHeight.
        val file = File(dir, "${indexNr}.jpg")
        if (!file.exists()) {
            val displayMetrics = context.resources.displayMetrics
            val dpi = displayMetrics.densityDpi
            withContext(Dispatchers.IO) {
                val data = loadPageData(verId, decryptKey, indexNr, false)
                val pdfCore = PdfiumCore(context)
                val pdfDocument = pdfCore.newDocument(data.content)
                val pageWidth: Int
                val pageHeight: Int
                // Only the first page of the loaded PDF is rendered.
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

                // RGB_565 has no alpha channel, which is enough for an opaque JPEG.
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
                FileOutputStream(file).use { out ->
                    bmp.compress(
                        Bitmap.CompressFormat.JPEG,
                        80,
                        out
                    )
                }
                // The document is closed only after the JPEG has been written.
                pdfDocument.close()
            }
        }
        return file
    }

    override suspend fun findPageData(
        decryptKey: Long,
        pageText: String,
    ): LoadResult<ByteArray> {
        return try {
            val cipherStreamOpener: PageDataRepository.StreamOpener = deletePageData(decryptKey)
            val inputStream = cipherStreamOpener.openStream(pageText)

            val data: ByteArray = withContext(Dispatchers.IO) {
                // use closes the decrypting stream even when reading fails.
                inputStream.use { it.readBytes() }
            }
            success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            LoadResult.LoadResultError(AppError.Unknown(e))
        }
    }

    override suspend fun storePageData(
        scope: CoroutineScope,
        documentId: Long,
        verId: Long
    ) {
        val variant = database.pagedVersionDao().observeVersionPages(verId).first()?.toModel()?.preferredVariant
        if (variant != null) {
            val targetMediaFormat = variant.format
            // The target format is recorded before the branch, so it is stored whether the data is
            // cleared or synced.
            database.loadingInfoDao().updateLoadingInfo(
                versionId = verId,
                format = targetMediaFormat
            )
            if (clearPageData()) {
                database.pagedVersionDao().updateVersionVariant(
                    versionId = verId,
                    format = targetMediaFormat,
                    loadingStatus = LoadingStatus.Queued
                )
            } else {
                job = scope.launch {
                    DocumentSyncJob(
                        loadingInfoDao = database.loadingInfoDao(),
                        verId,
                        targetMediaFormat,
                        documentId,
                        variant
                    )
                }
                // Waiting for the sync job means storePageData returns only after it finishes, and
                // the smallest version is refreshed afterwards.
                job?.join()
                refreshSmallestVersion(scope)
            }
        }
    }

    override fun setPageOrder(documentsList: List<LinkCollection>) {
        // Cancels a previous run so only one cover sync is active at a time.
        job2?.cancel()
        job2 = scope.launch {
            loading.value = true

            // A document (verId == null) or one of its versions whose cover still has to be loaded
            class SyncItem(val docId: Long, val verId: Long? = null)

            val docBatch = mutableListOf<SyncItem>()
            // A document and each of its versions are queued separately. Only covers not yet
            // LOADED are queued.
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
            docBatch.forAsyncBatches { item -> syncCover(item.docId, item.verId) }
            loading.value = false
            job2 = null
        }
    }

    companion object {
        /**
         * Matches two consecutive newlines, so a blank line separates pages.
         */
        private val PAGE_SPLIT = "\\n\\n".toRegex()
        private val LINE_SPLIT = "-".toRegex()
    }
}
