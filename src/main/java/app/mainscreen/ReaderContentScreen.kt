/*
 * Lists the contents of one version of a document in three tabs: its table of contents, its
 * annotations, and its media or linked files. The ids, format and starting tab come from the
 * current back stack entry's arguments. produceState loads the table of contents and media lists
 * once: PDF versions draw on the stored page data and its links, and other formats draw on the
 * HTML table of contents and on the hrefs found in each decrypted page. Annotations arrive as an
 * observed flow. Tapping a row navigates, and a table-of-contents row takes the place of the
 * reader underneath.
 */
package app.mainscreen

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.deeplink.TitledScreen
import app.files.FileLayout
import app.model2.Format
import app.model2.MediaReference
import app.util.MediaInfo
import app.util.spacing
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import result.LoadResult

/** A version's table of contents, its annotations and its media, each opening its screen. */
@Composable
fun ReaderContentScreen(modifier: Modifier, navController: NavHostController) {
    // The ViewModelStoreOwner is cast to NavBackStackEntry, so this screen must run inside a
    // navigation destination. A missing arguments bundle throws here.
    val args = (LocalViewModelStoreOwner.current as NavBackStackEntry).arguments!!
    val documentId = args.getLong("document_id")
    val versionId = args.getLong("version_id")
    // If "format" is missing or is not a Format, the cast throws.
    val format = args.getSerializable("format") as Format
    val graph = LookUpApplication.instance.graph
    val context = LocalContext.current
    // The "tabIndex" argument only sets the first tab. rememberSaveable then keeps the reader's
    // choice across recreation.
    var tab by rememberSaveable { mutableIntStateOf(args.getInt("tabIndex")) }
    // Label and route of each entry of the table of contents and of the media.
    val contents by produceState(emptyList<Pair<String, String>>() to emptyList<Pair<String, String>>()) {
        // Both lists stay empty until this block returns, because produceState starts from the
        // pair of empty lists.
        value = if (format == Format.PDF) {
            val data = graph.pageDataRepository.loadPageRange(documentId, versionId)
            // This is true only if a stored paged version for this version and format exists and
            // its own flag is true. first() waits for the flow's first emission.
            val readRights = graph.database.pagedVersionDao().observePagedVersion(versionId, format).first()?.own == true
            // TOC pages are shifted down by one before they go into the route, so page 5 becomes
            // 4. Each link keeps its raw uri as the label. Links that parse as neither media
            // content, image nor video map to null, and mapNotNull drops them.
            data?.tocElements.orEmpty().map { it.title to NavSection.pdfUrl(documentId, versionId, it.page - 1) } to
                data?.linkInfoList.orEmpty().mapNotNull { link ->
                    val uri = link.uri.orEmpty()
                    when (val media = MediaInfo.parse(uri)) {
                        is MediaReference.MediaContent -> NavSection.mediaFileUrl(documentId, versionId, format, media.mediaId ?: 0, readRights)
                        is MediaReference.VisualMedia.Image -> NavSection.imageUrl(Uri.encode(uri))
                        is MediaReference.VisualMedia.Video -> NavSection.videoUrl(Uri.encode(uri))
                        else -> null
                    }?.let { uri to it }
                }
        } else {
            // Each element must be a JSON object with "title" and "path". Otherwise the cast or
            // getValue throws.
            graph.pageDataRepository.getHtmlToc(documentId, versionId).map { it as JsonObject }.map {
                it.getValue("title").jsonPrimitive.content to NavSection.htmlUrl(documentId, versionId, Uri.encode(it.getValue("path").jsonPrimitive.content))
            } to run {
                // The files of the version its pages link to, other than its pages, as the reader opens them.
                val base = Uri.fromFile(FileLayout.htmlFile(context, documentId, versionId)).toString() + "/"
                // A missing descriptor gives no pages, and so an empty media list.
                val pages = graph.pageDataRepository.getHtmlDescriptor(documentId, versionId)?.pages.orEmpty()
                pages.flatMap { page ->
                    val html = graph.pageDataRepository.readDecrypted(versionId, base + page.path) as? LoadResult.LoadResultSuccess
                    // The capture runs from href=" to the first quote, colon or hash, so
                    // href="img/a.png#top" yields img/a.png. A page whose read is not a success
                    // adds no links. Duplicates and paths that are themselves pages are removed
                    // before routing.
                    Regex("href=\"([^\":#]+)").findAll(html?.value?.decodeToString().orEmpty()).map { it.groupValues[1] }.toList()
                }.distinct().filter { link -> pages.none { it.path == link } }.map { it to NavSection.htmlMediaUrl(versionId, Uri.encode(base + it)) }
            }
        }
    }
    // remember keeps one flow across recompositions. The list is empty until the flow first emits.
    val annotations by remember { graph.documentStore.observeDocumentAnnotations(versionId, 0) }.collectAsState(emptyList())
    // An entry of the table of contents takes the place of the reader it was opened from.
    val readerRoute = "reader/{document_id}/{version_id}/${format.name.lowercase()}?"
    // The pattern keeps its literal placeholders, so a PDF gives
    // "reader/{document_id}/{version_id}/pdf?". This matches the reader destination's route. The
    // previous entry is popped, itself included, only when replaceReader is set.
    fun open(route: String, replaceReader: Boolean = false) = navController.navigate(route) {
        navController.previousBackStackEntry?.destination?.takeIf { replaceReader && it.route?.startsWith(readerRoute) == true }
            ?.let { popUpTo(it.id) { inclusive = true } }
    }
    TitledScreen(stringResource(R.string.title_reader_content), modifier, navController) {
        // The list order must match the indexes in the when below: 0 is contents, 1 is
        // annotations, and any other index is media.
        val tabs = listOf(R.string.title_table_of_contents, R.string.title_annotations, R.string.title_html_media)
        TabRow(selectedTabIndex = tab) {
            tabs.forEachIndexed { index, title -> Tab(selected = tab == index, onClick = { tab = index }, text = { Text(stringResource(title)) }) }
        }
        val rows = when (tab) {
            0 -> contents.first.map { (label, route) -> label to { open(route, replaceReader = true) } }
            // An annotation with empty selected text is labelled by its note, or by an empty
            // string if there is no note.
            1 -> annotations.map { annotation ->
                annotation.draft.selectedText.ifEmpty { annotation.note.orEmpty() } to { open(NavSection.annotationUrl(documentId, versionId, format, annotation.id)) }
            }
            else -> contents.second.map { (label, route) -> label to { open(route) } }
        }
        // Each row is a label paired with the navigation to run when it is tapped.
        LazyColumn {
            items(rows) { (label, onClick) ->
                Text(label, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(spacing(4)))
            }
        }
    }
}
