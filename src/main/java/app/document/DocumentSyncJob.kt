package app.document

import android.util.Log
import app.model2.DocumentVariant
import app.model2.Format
import app.model2.LoadingStatus
import kotlinx.coroutines.CancellationException

internal class DocumentSyncJob(
    private val repository: DocumentFilesRepository,
    private val time: Long,
    private val format: Format,
    private val instant: Long,
    private val variant: DocumentVariant
) {
    /**
     * Holding the per-time mutex keeps jobs for the same version date from interleaving status
     * updates.
     */
    suspend operator fun invoke() {
        val mutex = repository.getMutexFor(time = time)
        try {
            // Locking sits outside the inner try so unlock only runs after lock succeeded.
            mutex.lock()
            try {
                val pagedDao = repository.database.loadingStatusDao()
                // Status is Loading before any download; if loading throws, it stays Loading and
                // the mutex is still released.
                pagedDao.updateStatus(
                    uniqueDate = time,
                    format = format,
                    status = LoadingStatus.Loading
                )
                when (format) {
                    Format.HTML -> {
                        val htmlVersionIds = variant.htmlVersionId
                        repository.invokeLoadHtmlVersion(instant, time, htmlVersionIds)
                    }

                    Format.PDF -> {
                        repository.loadPdfVersion(instant, time)
                    }
                }
                // Failure stays recorded until every listener returns, so a throwing listener
                // leaves loadingFail true.
                repository.database.loadingInfoDao().updateLoadingInfo(
                    versionDate = time,
                    format = format,
                    loadingFail = true
                )
                for (listener in repository.pending) {
                    listener.onVersionLoaded(time)
                }
                repository.database.loadingInfoDao().updateLoadingInfo(
                    versionDate = time,
                    format = format,
                    loadingFail = false
                )
                // Loaded is written only after all listeners ran.
                repository.database.loadingStatusDao().updateStatus(
                    uniqueDate = time,
                    format = format,
                    status = LoadingStatus.LinkKindSimple
                )
            } finally {
                mutex.unlock()
            }
        } catch (e: CancellationException) {
            Log.e("DocumentFilesRepository", "cancellationException", e)
            repository.database.documentDao().reset()
            repository.database.fileDao().reset()
            e.printStackTrace()
        }
    }
}
