/*
 * Turns a link into a DeepLink that names what the link opens and, when it cannot be opened, the
 * Failure why. A document link is parsed from its three path segments and its page query. Once
 * those parse, an optional library refresh runs: an API error from it decides the failure, and
 * without one the variant's status does. A library link keeps its query, and its mode and scope
 * only as a pair; it must have no path segments, and after that only an API error from the refresh
 * can fail it. Another scheme or an unknown host gives a Document link with no parts and
 * Failure.Generic.
 */
package resolver

import android.net.Uri
import app.data.DocumentsRepository
import app.error.AppError
import app.model2.Format
import app.model2.LoadingStatus
import link.DeepLink
import result.LoadResult

/**
 * Resolves the app's links:
 * - `reader://document/{documentId}/{versionId}/{pdf|html}?page={page}` opens a version of a
 *   document in a format, at a page counted from 1;
 * - `reader://library?query={query}&mode={mode}&scope={scope}` opens the library and searches it.
 *
 * [refresh] brings the library up to date first; [variantStatus] tells where a variant's
 * download stands, null for a variant the reader's library does not hold.
 */
class DeepLinkResolver(
    private val documentsRepository: DocumentsRepository,
    private val variantStatus: suspend (documentId: Long, versionId: Long, format: Format) -> LoadingStatus?,
) {
    /** Why a link cannot be opened. */
    sealed class Failure {
        data object Generic : Failure()
        data object PreviewUnavailable : Failure()
        data object NotAvailable : Failure()
        data object NotDownloaded : Failure()
        data object DownloadAgain : Failure()
        data object DownloadIncomplete : Failure()
        data object NotSignedIn : Failure()
        data object NotAvailableOffline : Failure()
        data object AssetUnavailable : Failure()
        data object LibraryNotFound : Failure()
        data class DocumentMessage(val message: String) : Failure()
        data class LibraryMessage(val message: String) : Failure()
    }

    /**
     * The refresh runs only after the link's shape has been checked, so a malformed link never
     * starts a sync. source is the whole link text, carried on every result, failing or not.
     */
    suspend fun resolve(uri: Uri, refresh: Boolean): DeepLink {
        val source = uri.toString()
        val segments = uri.pathSegments
        // Checked before the host, so a link of another scheme whose host is document still fails
        // as Generic.
        if (uri.scheme != SCHEME) return DeepLink.Document(null, null, null, null, Failure.Generic, source)
        return when (uri.host) {
            "document" -> {
                // A segment that is missing or not a whole number gives null instead of throwing,
                // and the check below turns any null into Generic. The format segment matches a
                // Format entry's name with case ignored.
                val documentId = segments.getOrNull(0)?.toLongOrNull()
                val versionId = segments.getOrNull(1)?.toLongOrNull()
                val format = Format.entries.firstOrNull { it.name.equals(segments.getOrNull(2), ignoreCase = true) }
                // Built before validation, so even a Generic failure still reports whichever parts
                // did parse. A page that is absent or not a number stays null.
                val link = DeepLink.Document(documentId, versionId, format, uri.getQueryParameter("page")?.toIntOrNull(), source = source)
                if (documentId == null || versionId == null || format == null || segments.size != 3) {
                    return link.copy(error = Failure.Generic)
                }
                // An Io error is not a failure by itself; it only marks the reader as offline.
                // Errors that are neither Io nor Api are dropped, and the variant status decides.
                val sync = syncFailure(refresh)
                val offline = sync == AppError.Io
                val syncError = sync as? AppError.Api
                val failure = when {
                    // Signed-out codes are checked before other API errors. For example, http.401
                    // gives NotSignedIn, while another code with no message gives DocumentMessage
                    // carrying the code itself.
                    syncError != null && syncError.code in SIGNED_OUT -> Failure.NotSignedIn
                    syncError != null -> Failure.DocumentMessage(syncError.message ?: syncError.code)
                    else -> when (variantStatus(documentId, versionId, format)) {
                        null -> Failure.NotAvailable
                        // This is the only status that lets a document link open; its error stays
                        // null.
                        LoadingStatus.LinkKindSimple -> null
                        // Offline comes from an Io error of the refresh and is known only when a
                        // refresh was asked for.
                        LoadingStatus.LinkKindComplex -> if (offline) Failure.NotAvailableOffline else Failure.NotDownloaded
                        LoadingStatus.Queued, LoadingStatus.Loading -> Failure.DownloadIncomplete
                        is LoadingStatus.Error -> Failure.DownloadAgain
                    }
                }
                link.copy(error = failure)
            }
            "library" -> {
                val query = uri.getQueryParameter("query")
                val mode = uri.getQueryParameter("mode")
                val scope = uri.getQueryParameter("scope")
                // mode and scope are kept only when both are present; if either is missing neither
                // is kept, while query is kept on its own.
                val link = DeepLink.Library(query, if (mode != null && scope != null) mode to scope else null, source = source)
                if (segments.isNotEmpty()) return link.copy(error = Failure.LibraryNotFound)
                // Unlike a document link, an Io error here is ignored entirely.
                val syncError = syncFailure(refresh) as? AppError.Api
                when {
                    // A signed-out answer shows as LibraryNotFound here, not as NotSignedIn.
                    syncError != null && syncError.code in SIGNED_OUT -> link.copy(error = Failure.LibraryNotFound)
                    syncError != null -> link.copy(error = Failure.LibraryMessage(syncError.message ?: syncError.code))
                    else -> link
                }
            }
            else -> DeepLink.Document(null, null, null, null, Failure.Generic, source)
        }
    }

    /** Why bringing the library up to date failed; null when it worked or was not asked for. */
    private suspend fun syncFailure(refresh: Boolean): AppError? =
        if (refresh) (documentsRepository.sync() as? LoadResult.LoadResultError)?.error else null

    companion object {
        /**
         * Compared with uri.scheme by plain string equality, so case matters.
         */
        const val SCHEME = "reader"

        /** The backend's answers to a reader who is not signed in. */
        private val SIGNED_OUT = setOf("reader.not.logged.in", "http.401")
    }
}
