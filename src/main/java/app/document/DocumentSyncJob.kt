/*
 * Runs one sync of a document version in one format while holding the repository's mutex for that
 * version's time. It marks the variant as Loading, fetches HTML or PDF content, raises the
 * post-sync flag around the listener calls, then sets the status to LinkKindSimple. If any step
 * throws, the status stays Loading. On cancellation it resets the publication and file tables and
 * rethrows.
 */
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
    private val documentId: Long,
    private val variant: DocumentVariant
) {
    suspend operator fun invoke() {
        val mutex = repository.mutexFor(time)
        try {
            // lock() sits inside the outer try, so a cancellation while waiting for the lock is
            // still caught and handled.
            mutex.lock()
            try {
                val pagedDao = repository.database.pagedVersionDao()
                // Uses the document's time as the version id, so jobs for the same time share the
                // mutex and these rows.
                pagedDao.updateVersionVariant(
                    versionId = time,
                    format = format,
                    loadingStatus = LoadingStatus.Loading
                )
                when (format) {
                    Format.HTML -> {
                        val htmlVersionIds = variant.versionId
                        repository.loadHtmlVariant(documentId, time, htmlVersionIds)
                    }

                    Format.PDF -> {
                        repository.loadPdfVariant(documentId, time)
                    }
                }
                // The post-sync flag stays set until every listener returns, so a throwing listener
                // leaves it true.
                repository.database.loadingInfoDao().updateLoadingInfo(
                    versionId = time,
                    format = format,
                    postSyncInProgress = true
                )
                for (listener in repository.listeners) {
                    listener.writeChunk(time)
                }
                repository.database.loadingInfoDao().updateLoadingInfo(
                    versionId = time,
                    format = format,
                    postSyncInProgress = false
                )
                // Reached only after the load and every listener have returned without throwing.
                repository.database.pagedVersionDao().updateVersionVariant(
                    versionId = time,
                    format = format,
                    loadingStatus = LoadingStatus.LinkKindSimple
                )
            } finally {
                // Releases the lock on success, failure or cancellation, so the next job for this
                // time is not blocked.
                mutex.unlock()
            }
        } catch (e: CancellationException) {
            Log.e("DocumentFilesRepository", "cancellationException", e)
            repository.database.publicationDao().reset()
            repository.database.fileDao().reset()
            e.printStackTrace()
            // Rethrowing keeps the coroutine cancelled after the cleanup; other exceptions skip
            // this cleanup.
            throw e
        }
    }
}
