package app.document

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import androidx.core.net.toUri
import api.DocumentApi
import app.data.PageDataRepository
import app.data.SettingsStore
import app.io.CipherStreams
import app.io.FilePaths
import app.model2.DocumentVariant
import app.model2.DocumentVersion
import app.model2.Format
import app.model2.HtmlDescriptor
import app.model2.HtmlTagWords
import app.model2.LoadingInfo
import app.model2.LoadingStatus
import app.util.Dispatcher
import de.silkcode.lookup.data.source.local.AppDatabase
import java.io.FileInputStream
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex

@Singleton
class DocumentFilesRepository @Inject constructor(
    private val context: Context,
    private val downloader: DocumentApi,
    private val database: AppDatabase,
    private val dispatcher: Dispatcher,
    private val apiTokensRepository: SettingsStore,
) : PageDataRepository {

    /**
     * SupervisorJob stops one failed child coroutine from cancelling the scope and its other
     * children.
     */
    private val scope = CoroutineScope(dispatcher.thread + SupervisorJob())
    private var job: Job? = null
    private var job2: Job? = null
    private val encrypted = false;

    private val loading: MutableStateFlow<Boolean?> = MutableStateFlow(false)
    private val fileStore = Mutex()
    private val mediaMutex = Mutex()
    private val downloadsById = mutableMapOf<Long, DownloadBookData>()
    private val cache = Settings()

    companion object {
        private const val TAG = "DocumentFilesRepository"
    }

    class CipherStreamSource(
        private val ifv: String,
        private val id: Long,
    ) : PageDataRepository.StreamOpener {

        // Opens the file behind a file URL through a cipher stream.
        override fun openStream(url: String): InputStream {
            // toFile accepts only "file" scheme URIs and throws IllegalArgumentException for any
            // other scheme.
            val file = Uri.parse(url).toFile()
            return CipherStreams.cipherStream(FileInputStream(file), 2, ifv, id)
        }
    }

    override suspend fun countPages(
        documentId: Long,
        versionId: Long
    ): HtmlDescriptor? {

        // A cached descriptor is returned before the file is checked, so it is still served after
        // the file is gone.
        cache.htmlDescriptors[versionId]?.let { descriptor ->
            Log.d(
                TAG,
                "getHtmlDescriptor($documentId, $versionId): get from cache"
            )
            return descriptor
        }
        val file = FilePaths.htmlDescriptorFile(context, documentId, versionId)
        if (!file.exists()) {
            return null
        }
        val opener = deletePageData(versionId)
        Log.d(
            TAG,
            "getHtmlDescriptor($documentId, $versionId): load file"
        )
        // use closes the stream once the read on the IO dispatcher returns, including when parsing
        // throws.
        val descriptor = opener.openStream(file.toUri().toString()).use { input ->
            withContext(context = Dispatchers.IO) {
                JsonStreamReader.readDocumentLayout(this@DocumentFilesRepository, input)
            }
        }
        // A null result is not cached, so the next call reads the file again.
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
        when (database.pagedVersionDao().observeVersionVariant(versionId, format).first()) {

            // A LinkKindSimple status only updates the loading info. No files are deleted.
            LoadingStatus.LinkKindSimple -> {
                database.loadingInfoDao()
                    .updatePageLoadingInfo(versionId, format)
            }

            LoadingStatus.Loading -> {
                // The running job is cancelled before the delete so it does not keep working on
                // data that is being removed.
                job?.run {
                    if (isActive) {
                        cancel()
                    }
                }
                deleteVersionDataWithDefaults(
                    documentId = documentId,
                    versionId = versionId
                )
            }

            else -> {
                deleteVersionDataWithDefaults(
                    documentId = documentId,
                    versionId = versionId
                )
            }
        }
    }

    override fun observePages(): StateFlow<Boolean?> = loading

    override fun closePageData() {
        // Clearing job2 and setting loading to false leaves observers of observePages with an idle
        // state.
        job2?.cancel()
        job2 = null
        loading.value = false
    }

    override fun observePageCount(): Flow<List<Pair<DocumentVersion, LoadingInfo>>> =
        database.loadingInfoDao().observeLoadingInfo()
            .map { loadingInfoWithVersion ->
                loadingInfoWithVersion
                    .map { source ->
                        Pair(
                            source.versionWithVariants.toModel(),
                            source.loadingInfo.toModel()
                        )
                    }
            }

    override suspend fun renamePageData(
        documentId: Long,
        pageId: Long,
        name: String
    ): HtmlTagWords? {

        val key = Settings.TagWordsKey(pageId, name)
        // The cache key holds both the page id and the name, so each name of a page is cached
        // separately.
        cache.tagWords[key]?.let { tagWords ->
            Log.d(
                TAG,
                "getHtmlTagWords($documentId, $pageId, $name): get from cache"
            )
            return tagWords
        }
        // Unlike countPages, the opener is obtained before the existence check, so it is obtained
        // even when null is returned.
        val opener = deletePageData(pageId)
        val file = FilePaths.tagWordsFile(
            context = context,
            documentId = documentId,
            versionId = pageId,
            name = name
        )
        if (!file.exists()) {
            return null
        }
        Log.d(
            TAG,
            "getHtmlTagWords($documentId, $pageId, $name): load file"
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
        // Each version whose Loading info is deleted goes back through replacePageData. A version
        // without a preferred variant falls back to PDF.
        database.loadingInfoDao()
            .deleteLoadingInfo(LoadingStatus.Loading)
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

}
