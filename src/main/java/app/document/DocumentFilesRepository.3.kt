package app.document

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import app.data.PageDataRepository
import app.files.CipherStreams
import app.files.FilePaths
import app.model2.CoverLoadingStatus
import app.model2.Format
import app.remote.DocumentDownloader
import app.request.DownloadRequest
import result.LoadResult
import result.toEmptyResult
import de.silkcode.lookup.data.source.local.AppDatabase
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import javax.crypto.Cipher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Loads single media items and single pages of a document into local files and
// keeps their loading state in the database.
class DocumentFilesRepository(
        private val context: Context,
        private val downloader: DocumentDownloader,
        private val database: AppDatabase,
) : PageDataRepository {

    /**
     * Pages and media have separate locks so their recounts never wait on each other. Each lock
     * covers only the recount and the write, not the download.
     */
    private val pageMutex = Mutex()
    private val mediaMutex = Mutex()

    private suspend fun loadSingleMedia(
            collectionId: Long, versionId: Long, mediaId: Long
    ): LoadResult<Unit> {
        Log.d(TAG, "loadSingleMedia: $collectionId, $versionId, $mediaId")

        // Already loaded media returns success at once, without a download or a status change.
        if (database.mediaDao().loadStatus(mediaId).status == CoverLoadingStatus.LOADED) {
            return LoadResult.LoadResultSuccess(Unit)
        }

        // IN_PROGRESS is set before the request, so the row shows the load while the download
        // runs.
        database.mediaDao().updateStatus(mediaId, CoverLoadingStatus.IN_PROGRESS)

        val mediaResult = downloader.getVersionMedia(
            mediaId,
            DownloadRequest.DocumentRequest(versionId, Format.PDF)
        )

        if (mediaResult is LoadResult.LoadResultSuccess) {
            val mediaBody = mediaResult.value
            val mediaFile = FilePaths.mediaFile(
                context,
                collectionId,
                mediaId,
            )
            // The file is written completely before the status becomes LOADED, so a LOADED row
            // always has a finished file behind it. If the copy throws, the status stays
            // IN_PROGRESS.
            FileOutputStream(mediaFile).use { outputStream ->
                mediaBody.byteStream().copyTo(outputStream)
            }

            database.mediaDao().updateStatus(mediaId, CoverLoadingStatus.LOADED)

            // Recount under the lock so concurrent loads don't overwrite each other's count
            mediaMutex.withLock {
                val versionInfoDao = database.loadingInfoDao()
                // The count is rebuilt from all media statuses of the version rather than
                // incremented. Loading the same media twice therefore cannot inflate it.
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

            // Resetting to NONE lets a later call try again. Any file left from an earlier write
            // is removed so it is not mistaken for loaded data.
            database.mediaDao().updateStatus(mediaId, CoverLoadingStatus.NONE)
            val mediaFile = FilePaths.mediaFile(
                context,
                collectionId,
                mediaId,
            )
            if (mediaFile.exists()) mediaFile.delete()

            Log.e(TAG, "load media error ($mediaId): $error")
        }

        return mediaResult.toEmptyResult()
    }

    private suspend fun loadSinglePage(
            collectionId: Long, versionId: Long, pageId: Long
    ): LoadResult<Unit> {
        Log.d(TAG, "loadSinglePage: $collectionId, $versionId, $pageId")

        if (database.pageDao().loadStatus(pageId) == CoverLoadingStatus.LOADED) {
            return LoadResult.LoadResultSuccess(Unit)
        }

        database.pageDao().updateStatus(pageId, CoverLoadingStatus.IN_PROGRESS)

        val pageResult = downloader.getVersionPage(
            pageId,
            DownloadRequest.DocumentRequest(versionId, Format.PDF)
        )

        if (pageResult is LoadResult.LoadResultSuccess) {
            val pageBody = pageResult.value
            val pageFile = FilePaths.pageFile(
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
                // first() reads the current count once instead of collecting the flow.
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

            database.pageDao().updateStatus(pageId, CoverLoadingStatus.NONE)
            val pageFile = FilePaths.pageFile(
                context,
                collectionId,
                pageId,
            )
            if (pageFile.exists()) pageFile.delete()
        }

        return pageResult.toEmptyResult()
    }

    class CipherStreamSource(private val ifv: String, private val seed: Long) :
        PageDataRepository.StreamOpener {
        /**
         * The url must be a file URI, because toFile() throws for any other scheme.
         */
        override fun openStream(url: String): InputStream = CipherStreams.cipherStream(
            FileInputStream(Uri.parse(url).toFile()), Cipher.DECRYPT_MODE, ifv, seed
        )
    }

    companion object {
        private const val TAG = "DocumentFilesRepository"
    }
}
