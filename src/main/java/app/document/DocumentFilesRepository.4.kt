package app.document

import android.content.Context
import android.util.Log
import androidx.core.net.toFile
import androidx.core.net.toUri
import api.DocumentApi
import api.request.ApiRequest.DocumentIndexRequest
import app.util.Dispatcher
import app.data.PageDataRepository
import app.data.PageDataRepository.StreamOpener
import app.data.SettingsStore
import app.error.AppError
import app.model2.Format
import app.model2.LoadingStatus
import result.LoadResult
import result.toUnitResult
import app.settings.Settings
import app.util.CryptoUtils
import app.util.FileUtils
import de.silkcode.lookup.data.source.local.AppDatabase
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipException
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class DocumentFilesRepository(
    private val context: Context,
    private val downloader: DocumentApi,
    private val database: AppDatabase,
    private val apiTokensRepository: SettingsStore,
    private val dispatcher: Dispatcher,
    private val scope: CoroutineScope,
    private val cache: Settings,
    private val encrypted: Boolean,
    private val fileStore: FileStore
) : PageDataRepository {
    private val downloads: MutableMap<Long, Boolean> = ConcurrentHashMap()

    private var job: Job? = null

    private suspend fun fetchDocument(
        documentId: Long,
        versionId: Long,
        format: Format
    ): LoadResult<*> {
        val loadingInfo = database.loadingInfoDao().loadLoadingInfo(versionId, format)

        // Only PDF and HTML have an index flag; any other format is always fetched again.
        val isLoaded = when {
            format == Format.PDF -> loadingInfo?.pdfIndexLoaded == true
            format == Format.HTML -> loadingInfo?.htmlIndexLoaded == true
            else -> false
        }
        if (isLoaded) {
            return LoadResult.LoadResultSuccess(Unit)
        }

        val request = DocumentIndexRequest(versionId = versionId, format = format)

        val indexResult = when (format) {
            Format.PDF -> downloader.getVersionIndex(request)
            Format.HTML -> downloader.getVersionHtmlIndex(request)
        }

        if (indexResult is LoadResult.LoadResultSuccess) {
            val filePath = indexResult.value
            val file = FileUtils.getIndexFile(context, documentId, versionId, format)
            // The loaded flag is written only after the file is fully copied, so a failed copy
            // leaves it unset and the next call downloads again.
            FileOutputStream(file).use { output ->
                filePath.a().copyTo(output)
            }
            // Only the flag for this format is passed as true; the other is passed as null.
            val pdfIndexLoaded = if (format == Format.PDF) true else null
            val htmlIndexLoaded = if (format == Format.HTML) true else null
            database.loadingInfoDao().updateLoadingInfo(
                versionId = versionId,
                format = format,
                pdfIndexLoaded = pdfIndexLoaded,
                htmlIndexLoaded = htmlIndexLoaded
            )
        }

        // An error result is passed back, not thrown, so the caller decides how to record it.
        return indexResult.toUnitResult()
    }

    private suspend fun fetchPdf(documentId: Long, versionId: Long): LoadResult<*> {
        val loadingInfo = database.loadingInfoDao().loadLoadingInfo(versionId, Format.PDF)
        // Skips the download once pages data is marked loaded for this version.
        if (loadingInfo?.pagesDataLoaded == true) {
            return LoadResult.LoadResultSuccess(Unit)
        }
        val request = DocumentIndexRequest(versionId = versionId, format = Format.PDF)
        val indexResult = downloader.getVersionInfo(request)
        if (indexResult is LoadResult.LoadResultSuccess) {
            val filePath = indexResult.value
            val file = FileUtils.getPagesDataFile(context, documentId, versionId)
            FileOutputStream(file).use { output ->
                filePath.a().copyTo(output)
            }
            // Runs only after the pages file is fully written.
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
            val result = block()
            if (result is LoadResult.LoadResultError) {
                val error = result.error
                logError(versionId, format, error, message)
            }
        } catch (e: ZipException) {
            logError(versionId, format, AppError.Unzip, message, e)
        } catch (e: IOException) {
            logError(versionId, format, AppError.Io, message, e)
        } catch (e: Exception) {
            logError(versionId, format, AppError.Unknown(), message, e)
        }
    }

    private suspend fun logError(
        versionId: Long,
        format: Format,
        error: AppError,
        message: String,
        e: Exception? = null
    ) {
        Log.e("DocumentFilesRepository", "$message - $error")
        e?.printStackTrace()
        // Stores the error on the version variant so the failure stays visible after logging.
        database.pagedVersionDao().updateVersionVariant(
            versionId,
            format,
            LoadingStatus.Error(error)
        )

        // Any recorded error also cancels the current job; the exception is not rethrown.
        job?.cancel()
    }

    // Opens local files through a decrypting stream.
    class CipherStreamSource(
        private val ifv: String,
        private val seed: Long
    ) : StreamOpener {
        override fun openStream(url: String): InputStream {
            val uri = url.toUri()
            // toFile accepts only a "file" scheme URI and throws IllegalArgumentException for any
            // other scheme.
            val file = uri.toFile()
            return CryptoUtils.cipherStream(
                FileInputStream(file),
                Cipher.DECRYPT_MODE,
                ifv,
                seed
            )
        }
    }

    companion object

}
