package app.repository

import android.net.Uri
import app.data.AccountRepository
import app.data.DocumentStore
import app.data.DocumentsRepository
import app.data.LinkProcessor
import app.data.PageDataRepository
import app.model2.Format
import app.model2.LoadingStatus
import app.work.WorkScheduler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import link.DeepLink
import resolver.DeepLinkResolver

/**
 * The deep link the app was last asked to open, resolved against the reader's library; it stays
 * until [cancelLinks]. A variant counts as downloaded when its PDF info or HTML descriptor is on
 * the device.
 */
class DefaultLinkProcessor(
    private val documentsRepository: DocumentsRepository,
    private val pageDataRepository: PageDataRepository,
    private val accountRepository: AccountRepository,
    private val documentStore: DocumentStore,
    private val syncScheduler: WorkScheduler,
) : LinkProcessor {
    private val link = MutableStateFlow<DeepLink?>(null)

    private val resolver = DeepLinkResolver(documentsRepository) { documentId, versionId, format ->
        // A variant the reader's library does not hold has no status.
        documentsRepository.observeDocument(documentId).first()?.documents
            ?.firstOrNull { it.id == versionId }?.variants?.firstOrNull { it.format == format } ?: return@DeepLinkResolver null
        val onDevice = when (format) {
            Format.PDF -> pageDataRepository.loadPageRange(documentId, versionId) != null
            Format.HTML -> pageDataRepository.getHtmlDescriptor(documentId, versionId) != null
        }
        if (onDevice) LoadingStatus.LinkKindSimple else LoadingStatus.LinkKindComplex
    }

    override fun cancelLinks() {
        link.value = null
    }

    override fun observeLinkState(): StateFlow<DeepLink?> = link

    /** Resolves [uri]; with [refresh] the library is synced first, otherwise in the background. */
    override suspend fun processLink(uri: Uri, refresh: Boolean) {
        if (!refresh) syncScheduler.scheduleLibrarySync()
        link.value = resolver.resolve(uri, refresh)
    }
}
