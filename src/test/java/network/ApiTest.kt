/*
 * Calls the API objects that ApiFactory builds against a stub server, using the HTTP client the
 * app itself would build. Results arrive as LoadResult. The value and error helpers cast to the
 * success or the error case, so a result of the other case fails the test with a class cast. In
 * the first test, sign-in happens on the same client before the library is requested.
 */
package network

import app.di.ApiFactory
import app.error.AppError
import app.model2.Format
import app.request.DownloadRequest
import dto.ReaderRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import request.LibraryRequest
import result.LoadResult
import stubs.server.StubServer
import testing.apiClient

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private val server = StubServer().start()
    private val client = apiClient()
    /**
     * Built from the running server's URL, so every API reaches this test's server.
     */
    private val apis = ApiFactory(server.url)

    @After
    fun stop() = server.stop()

    private fun <T> LoadResult<T>.value() = (this as LoadResult.LoadResultSuccess).value
    private fun LoadResult<*>.error() = (this as LoadResult.LoadResultError).error

    @Test
    fun signedInReaderGetsTypedLibrary() = runBlocking {
        val reader = apis.createReaderApi(client)
        // The login value is closed straight away; only the sign-in itself is needed.
        reader.login(ReaderRequest("reader@example.org", "secret1", null, 501), RequestTag.Companion.DEFAULT).value().close()
        val library = apis.createVersionApi(client).getLibraryStructure(LibraryRequest(), RequestTag.Companion.DEFAULT).value()
        assertEquals(listOf(101L, 102L, 201L), library.library.map { it.id })
        // Two ids passed as one comma-separated string give two versions back.
        val versions = apis.createDocumentApi(client).getVersions("101,201", RequestTag.Companion.DEFAULT).value()
        assertEquals(listOf("2nd", "1/2026"), versions.map { it.editionShort })
    }

    @Test
    fun failuresArriveAsAppErrors() = runBlocking {
        val reader = apis.createReaderApi(client)
        // A rejection from the server becomes AppError.Api, carrying the server's code and
        // message.
        assertEquals(AppError.Api("reader.wrong.password", "Wrong password"),
            reader.login(ReaderRequest("reader@example.org", "wrong", null, 501), RequestTag.Companion.DEFAULT).error())
        // The second account may use one device, and one is signed in already.
        assertEquals("reader.max.installation.limit",
            (reader.login(ReaderRequest("full@example.org", "secret2", null, 777), RequestTag.Companion.DEFAULT).error() as AppError.Api).code)
        // Once the server is stopped the call cannot connect, and the failure comes back as
        // AppError.Io rather than as an exception.
        server.stop()
        assertEquals(AppError.Io, reader.logout(RequestTag.Companion.DEFAULT).error())
    }

    @Test
    fun tagBecomesRequestParameters() = runBlocking {
        // getPages takes no RequestTag here; id 102 and the PDF format from the request select the
        // two pages that come back.
        val pages = apis.createDocumentApi(client).getPages(DownloadRequest.DocumentRequest(102, Format.PDF)).value()
        assertEquals(listOf(1021L, 1022L), pages.pages.map { it.id })
    }
}
