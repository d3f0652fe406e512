/*
 * Tests the library sync through the full AppGraph wired to a stub server: signing in starts a
 * sync, and each test first waits for publication 10 to appear with its versions. The tests then
 * read publications, versions and variants back from the documents repository, check the library
 * items and share link, resolve deep links against the stored library and drive the version
 * screen's view model. The variants helper turns each version's variants into sorted
 * "format:own:trial" strings, so comparisons do not depend on storage order.
 */
package app.document

import android.content.Context
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.model2.Format
import app.model2.LinkCollection
import app.versions.VersionViewModel
import de.silkcode.lookup.AppGraph
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resolver.DeepLinkResolver
import result.LoadResult
import stubs.server.StubServer
import testing.awaitMain

@RunWith(RobolectricTestRunner::class)
class LibrarySyncTest {
    private val server = StubServer().start()
    /**
     * The graph talks to this test's stub server, so every repository in it fetches from the
     * stub's URL.
     */
    private val graph = AppGraph(ApplicationProvider.getApplicationContext<Context>(), server.url)
    private val library = graph.documentsRepository

    @After
    fun stop() = server.stop()

    /** Signs in and waits for the library sync the sign-in starts to store publication [id]. */
    private suspend fun signIn(login: String, password: String, id: Long): LinkCollection {
        // Signing in is what triggers the library sync that the next line waits for.
        graph.accountRepository.loadAccount(login, password, null)
        // Waits for a non-null publication with at least one version; after 10 s withTimeout
        // throws and the test fails.
        return withTimeout(10_000) { library.observeDocument(id).first { it != null && it.documents.isNotEmpty() }!! }
    }

    /**
     * For example, version 102 with one trial PDF gives 102 to ["PDF:false:true"]; sorting gives
     * "HTML" before "PDF".
     */
    private fun LinkCollection.variants() = documents.associate { v -> v.id to v.variants.map { "${it.format}:${it.own}:${it.trial}" }.sorted() }

    @Test
    fun signInSyncsTheLibrary() = runBlocking {
        val physics = signIn("reader@example.org", "secret1", 10)
        assertEquals("Building Physics", physics.title)
        assertEquals(mapOf(101L to listOf("HTML:true:false", "PDF:true:false"), 102L to listOf("PDF:false:true")), physics.variants())
        assertEquals(listOf("2nd", "3rd"), physics.documents.map { it.editionShort })
        val timber = library.observeDocument(20).first()!!
        assertEquals(mapOf(201L to listOf("HTML:true:false")), timber.variants())
        // Sorted because the order in which the documents come back is not what is tested.
        assertEquals(listOf(101L, 102L, 201L), library.observeDocuments().first().map { it.id }.sorted())
        assertEquals(listOf("Building Physics", "Timber Journal"), library.observePublications().first().map { it.title })
        // The library's items follow the versions the server lists.
        assertEquals(listOf(101L, 102L, 201L), graph.database.itemDao().observeAll().first().map { it.remoteId })
        // The link is the stub server's URL followed by share/102/2; the cast fails the test if
        // the fetch errors.
        val link = (library.fetchContent(102, 2) as LoadResult.LoadResultSuccess<String>).value
        assertEquals("${server.url}share/102/2", link)
        // A later sync gives the variants the device keeps the rights the library gives now.
        graph.database.openHelper.writableDatabase.execSQL("UPDATE version_variants SET own = 1, trial = 1")
        library.sync()
        assertEquals(mapOf(101L to listOf("HTML:true:false", "PDF:true:false"), 102L to listOf("PDF:false:true")), library.observeDocument(10).first()!!.variants())
    }

    @Test
    fun documentLinksResolveAgainstTheSyncedLibrary() = runBlocking {
        signIn("reader@example.org", "secret1", 10)
        // Processes the link and reads the error the link state holds right after.
        suspend fun failure(link: String) = graph.linkProcessor.run { processLink(Uri.parse(link), true); observeLinkState().value!!.error }
        // Version 101 of publication 10 exists as PDF but was never downloaded.
        assertEquals(DeepLinkResolver.Failure.NotDownloaded, failure("reader://document/10/101/pdf"))
        // Version 102 has only a PDF variant, so an HTML link cannot resolve; the unknown version
        // 999 fails the same way.
        assertEquals(DeepLinkResolver.Failure.NotAvailable, failure("reader://document/10/102/html"))
        assertEquals(DeepLinkResolver.Failure.NotAvailable, failure("reader://document/10/999/pdf"))
    }

    @Test
    fun versionScreenShowsTheVersions() = runBlocking {
        signIn("reader@example.org", "secret1", 10)
        // A version id of -1 makes the screen show the whole publication, here both versions 101
        // and 102.
        val all = VersionViewModel(library, graph.pageDataRepository, SavedStateHandle(mapOf("document_id" to 10L, "version_id" to -1L)))
        val state = awaitMain { all.uiState.value }
        assertEquals(listOf(101L, 102L), state.item.versions.map { it.id })
        assertEquals("Building Physics", all.getItemName(state.item))
        // The ids are given as Int here, where the first model got Long; the test expects the same
        // lookup either way.
        val one = VersionViewModel(library, graph.pageDataRepository, SavedStateHandle(mapOf("document_id" to 10, "version_id" to 102)))
        val version = awaitMain { one.uiState.value }.item
        // Version 102's only variant is a PDF, so that is its preferred format.
        assertEquals("Building Physics" to Format.PDF, one.getItemName(version) to version.version.preferredVariant.format)
        // Deleting the entry removes its version from the library on this device.
        one.deleteVersion()
        // Waits on the main thread until publication 10 has a single version left.
        awaitMain { library.observeDocument(10).first()!!.takeIf { it.documents.size == 1 } }
        assertEquals(listOf(101L, 201L), library.observeDocuments().first().map { it.id }.sorted())
    }
}
