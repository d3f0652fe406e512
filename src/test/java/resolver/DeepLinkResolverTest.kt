package resolver

import android.net.Uri
import app.data.DocumentsRepository
import app.error.AppError
import app.model2.Format
import app.model2.LoadingStatus
import kotlinx.coroutines.runBlocking
import link.DeepLink
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resolver.DeepLinkResolver.Failure
import result.LoadResult
import testing.proxy

@RunWith(RobolectricTestRunner::class)
class DeepLinkResolverTest {
    /**
     * Mutable, so a test can change what later sync calls return; it starts as a success.
     */
    private var sync: LoadResult<Unit> = LoadResult.LoadResultSuccess(Unit)
    // Only sync() is reached; the other members are not.
    private val library = proxy<DocumentsRepository> { method -> if (method.name == "sync") sync else null }
    /**
     * Keys pair a version id with a format; a pair that is not in the map gives null.
     */
    private val downloads = mapOf(
        101L to Format.PDF to LoadingStatus.LinkKindSimple,
        102L to Format.PDF to LoadingStatus.LinkKindComplex,
        102L to Format.HTML to LoadingStatus.Loading,
        201L to Format.HTML to LoadingStatus.Error(AppError.Io),
    )
    /**
     * The lambda ignores its first argument; only version id and format choose the status.
     */
    private val resolver = DeepLinkResolver(library) { _, versionId, format -> downloads[versionId to format] }

    /**
     * The second argument to resolve is true in every case here.
     */
    private fun resolve(link: String) = runBlocking { resolver.resolve(Uri.parse(link), true) }

    @Test
    fun documentLinkOpensVersionAtPageAndUnknownLinkFails() {
        assertEquals(DeepLink.Document(10, 101, Format.PDF, 3, null, "reader://document/10/101/pdf?page=3"),
            resolve("reader://document/10/101/pdf?page=3"))
        // An https link with the same path fails, as do a non-numeric version and an unknown host.
        assertEquals(Failure.Generic, resolve("https://example.org/document/10/101/pdf").error)
        assertEquals(Failure.Generic, resolve("reader://document/10/x/pdf").error)
        assertEquals(Failure.Generic, resolve("reader://shop/10").error)
    }

    @Test
    fun documentFailuresFollowTheLibraryAndTheDownload() {
        // 102 as PDF has LinkKindComplex, 102 as HTML is Loading, 201 as HTML has an Io error, and
        // 202 has no entry; each of these gives its own failure.
        assertEquals(Failure.NotDownloaded, resolve("reader://document/10/102/pdf").error)
        assertEquals(Failure.DownloadIncomplete, resolve("reader://document/10/102/html").error)
        assertEquals(Failure.DownloadAgain, resolve("reader://document/20/201/html").error)
        assertEquals(Failure.NotAvailable, resolve("reader://document/20/202/html").error)
        // While sync fails with Io, the undownloaded 102 reports NotAvailableOffline, yet the
        // downloaded 101 still resolves with no error.
        sync = LoadResult.LoadResultError(AppError.Io)
        assertEquals(Failure.NotAvailableOffline, resolve("reader://document/10/102/pdf").error)
        assertEquals(null, resolve("reader://document/10/101/pdf").error)
        // Api errors are mapped by their code: reader.not.logged.in gives NotSignedIn, and
        // library.locked gives DocumentMessage carrying the server's message.
        sync = LoadResult.LoadResultError(AppError.Api("reader.not.logged.in", "Sign in first"))
        assertEquals(Failure.NotSignedIn, resolve("reader://document/10/101/pdf").error)
        sync = LoadResult.LoadResultError(AppError.Api("library.locked", "Library is locked"))
        assertEquals(Failure.DocumentMessage("Library is locked"), resolve("reader://document/10/101/pdf").error)
    }

    @Test
    fun libraryLinkCarriesQueryAndFilter() {
        // Mode and scope come back as a raw string pair; the percent-encoded query is decoded,
        // while the link keeps its encoded form.
        assertEquals(DeepLink.Library("heat pumps", "ALL_WORDS" to "LIBRARY", null, "reader://library?query=heat%20pumps&mode=ALL_WORDS&scope=LIBRARY"),
            resolve("reader://library?query=heat%20pumps&mode=ALL_WORDS&scope=LIBRARY"))
        // Without mode and scope the filter is null.
        assertEquals(DeepLink.Library("heat", null, null, "reader://library?query=heat"), resolve("reader://library?query=heat"))
        // A path below library is not found.
        assertEquals(Failure.LibraryNotFound, resolve("reader://library/shelves").error)
        // A library link also fails as LibraryNotFound when sync reports that the reader is not
        // signed in.
        sync = LoadResult.LoadResultError(AppError.Api("reader.not.logged.in", "Sign in first"))
        assertEquals(Failure.LibraryNotFound, resolve("reader://library?query=heat").error)
    }
}
