package app.document

import android.content.Context
import app.util.Dispatcher
import android.net.Uri
import androidx.core.net.toFile
import api.DocumentApi
import app.data.PageDataRepository
import app.data.SettingsStore
import app.files.CipherStreams
import app.files.DocumentFiles
import app.model.MediaLoadingEntity
import app.model2.Format
import app.model2.LoadingStatus
import de.silkcode.lookup.data.source.local.AppDatabase
import java.io.FileInputStream
import java.io.InputStream
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex

class DocumentFilesRepository(
    private val context: Context,
    private val downloader: DocumentApi,
    private val database: AppDatabase,
    private val dispatcher: Dispatcher,
    private val apiTokensRepository: SettingsStore,
    private val scope: CoroutineScope,
    private val enabled: Boolean,
    private val imageResolver: ImageFileResolver
) : PageDataRepository {
    private val state = MutableStateFlow<Any?>(null)
    private val mediaMutex = Mutex()
    private val updateMutex = Mutex()
    private val mutexById = mutableMapOf<Long, Mutex>()
    private var downloadJob: Job? = null
    private var updateJob: Job? = null
    private val chunkWriters = mutableListOf<PageDataRepository.ChunkWriter>()

    override suspend fun deleteVersionData(documentId: Long, versionId: Long, format: Format?) {
        // An unknown versionId ends the call here without touching files or writers.
        val version = database.pagedVersionDao()
            .observeVersionPages(versionId)
            .first()
            ?.toModel() ?: return
        // Per-version lock, so removals for the same version run one at a time. It is taken after
        // the version lookup, so a missing version never locks.
        val fileStore = this.mutexFor(versionId)
        fileStore.lock()
        try {
            // With no explicit format and no preferred variant, this returns with nothing deleted.
            // The finally block still releases the lock, and no writer is flushed.
            val targetFormat = (format ?: (version.preferredVariant?.format ?: return))
            this.removeFromCaches(versionId, targetFormat)
            this.database.loadingInfoDao().updatePageLoadingInfo(versionId, targetFormat)
            this.database.pagedVersionDao().updateVersionVariant(
                versionId, targetFormat,
                LoadingStatus.LinkKindComplex)
            when (targetFormat) {
                Format.PDF -> {
                    val pdfFile = DocumentFiles.pdfFile(
                        this.context, documentId, versionId)
                    if (pdfFile.exists()) {
                        pdfFile.delete()
                    }
                    // A page's file is removed only once nothing references the page any more
                    for (page in this.database.pageDao().getPages(versionId)) {
                        this.database.pageDao().removePage(page)
                        val pageId = page.pageId
                        if (this.database.pageDao().getPageDownloads(pageId).isEmpty()) {
                            this.database.pageDao().deletePageDownloads(pageId)
                            val pageFile = DocumentFiles.pageFile(
                                this.context, documentId, pageId)
                            if (pageFile.exists()) {
                                pageFile.delete()
                            }
                        }
                    }
                    // Same for page groups: the group goes once its last reference is gone
                    for (group in this.database.pageGroupDao().getPageGroups(versionId)) {
                        this.database.pageGroupDao().deleteRef(
                            MediaLoadingEntity(
                                group.id,
                                versionId)
                        )
                        if (this.database.pageGroupDao().getRefs(group.id).isEmpty()) {
                            this.database.pageGroupDao().removePageGroup(group)
                            val groupFile = DocumentFiles.groupFile(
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
                    val htmlFile = DocumentFiles.htmlFile(
                        this.context,
                        documentId,
                        versionId
                    )
                    if (htmlFile.exists()) {
                        // The HTML output may be a directory, so it is removed with everything
                        // inside.
                        htmlFile.deleteRecursively()
                    }
                }
            }
            // The per-format version file is removed for both PDF and HTML, after the
            // format-specific cleanup.
            val versionFile = DocumentFiles.versionFile(
                this.context, documentId, versionId, targetFormat)
            if (versionFile.exists()) {
                versionFile.delete()
            }
        } finally {
            // Unlocking in finally keeps the version's mutex usable after the early return above
            // or a failed database call.
            fileStore.unlock()
        }
        // Writers are only told when an explicit format was removed and no other
        // format of the version is still in the LinkKindSimple state
        if (format == null || version.variants.any { (it.format !== format) && (it.loadingStatus == LoadingStatus.LinkKindSimple) }) {
            return
        }
        for (writer in this.chunkWriters) {
            writer.flushChunk(versionId)
        }
    }

    companion object

    /**
     * Decrypts a local file with the given ifv and seed. The caller must close the returned
     * stream, which also holds the file open.
     */
    class CipherStreamSource(
        private val ifv: String,
        private val seed: Long
    ) : PageDataRepository.StreamOpener {
        override fun openStream(url: String): InputStream {
            // toFile() accepts only "file" scheme URIs and throws IllegalArgumentException for any
            // other scheme, so url must point at a local file.
            val localFile = Uri.parse(url).toFile()
            val cipher = CipherStreams.cipherStream(
                FileInputStream(localFile),
                Cipher.DECRYPT_MODE, this.ifv, this.seed)
            return cipher
        }
    }
}
