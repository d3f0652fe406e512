/*
 * Starts a background download of one version of a document and keeps the service alive only while
 * that download runs. Callers use start to pass both ids as intent extras. onStartCommand reads
 * the ids and launches the download on the app graph's process-wide coroutine scope. When the
 * download ends, the coroutine calls stopSelf with that request's startId.
 */
package de.silkcode.lookup.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import de.silkcode.lookup.AppGraph
import de.silkcode.lookup.LookUpApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Downloads a version of a document in the background, as a link asked for. */
class DownloadService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val graph = (application as LookUpApplication).graph
        // A missing intent or extra gives -1, so only non-negative ids start a download.
        val documentId = intent?.getLongExtra(DOCUMENT_ID, -1) ?: -1
        val versionId = intent?.getLongExtra(VERSION_ID, -1) ?: -1
        if (documentId >= 0 && versionId >= 0) {
            // stopSelf(startId) stops the service only if no newer start request has arrived
            // since, so overlapping downloads keep it running.
            graph.processScope.launchDownload(graph, documentId, versionId) { stopSelf(startId) }
        } else {
            stopSelf(startId)
        }
        // START_NOT_STICKY means the system does not restart the service after killing it, and an
        // unfinished download is not resumed.
        return START_NOT_STICKY
    }

    companion object {
        private const val DOCUMENT_ID = "document_id"
        private const val VERSION_ID = "version_id"

        fun start(context: Context, documentId: Long, versionId: Long) {
            context.startService(
                Intent(context, DownloadService::class.java).putExtra(DOCUMENT_ID, documentId).putExtra(VERSION_ID, versionId)
            )
        }
    }
}

private fun CoroutineScope.launchDownload(graph: AppGraph, documentId: Long, versionId: Long, done: () -> Unit) = launch {
    try {
        graph.pageDataRepository.storePageData(this, documentId, versionId)
    } finally {
        done()
    }
}
