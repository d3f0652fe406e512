/*
 * Screens for one library entry, drawn as ListScreen rows: its details and actions, its versions,
 * its table of contents, its categories, and a form for a new category. Every screen gets its view
 * model from the application's viewModelFactory and collects its flows lifecycle-aware. The first
 * three read VersionViewModel.uiState; the category screens read CategoriesViewModel. Rows either
 * navigate to routes built by NavSection, start a download, or ask the view model to delete or
 * change data, and the screens follow the resulting state.
 */
package app.mainscreen

import androidx.annotation.StringRes
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.categories.CategoriesViewModel
import app.deeplink.Button
import app.model2.Format
import app.model2.LoadingStatus
import app.versions.VersionViewModel
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R
import de.silkcode.lookup.service.DownloadService
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** A version, or a publication with all its versions: what can be done with it. */
@Composable
fun DocumentDetailsScreen(modifier: Modifier, navController: NavHostController) {
    // viewModel() scopes the instance to the current ViewModelStoreOwner, which under Navigation
    // Compose is this destination's back stack entry.
    val viewModel: VersionViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Only the delete row sets this. The effect below pops only after it is true, so an entry that
    // simply has no versions does not close the screen.
    var deleting by remember { mutableStateOf(false) }
    // Back once the deleted entry has left the library.
    LaunchedEffect(deleting, state) { if (deleting && state?.item?.versions.isNullOrEmpty()) navController.popBackStack() }
    ListScreen(R.string.title_document_details, modifier, navController) {
        // Until uiState holds a value, no rows are drawn.
        val current = state ?: return@ListScreen
        val item = current.item
        val link = item.link
        Cover(item)
        TextRow(viewModel.getItemName(item))
        TextRow(viewModel.formatSize(item))
        // A single version offers reading or downloading and its own extras; a publication offers
        // its versions list instead.
        if (item.isVersion) {
            val version = item.version
            // LinkKindSimple is the status the download manager labels as loaded. Such a version
            // opens in the reader; any other status offers a download instead.
            if (version.preferredVariant.loadingStatus == LoadingStatus.LinkKindSimple) {
                // If versionUrl returns null, the tap does nothing.
                TextRow(stringResource(R.string.library_read)) { NavSection.versionUrl(version)?.let { navController.navigate(it) } }
            } else {
                TextRow(stringResource(R.string.library_download)) { DownloadService.start(context, link.id, version.id) }
            }
            // The table of contents row appears only when the state reports bookmark points.
            if (current.hasBookmarkPoints) TextRow(stringResource(R.string.title_table_of_contents)) { navController.navigate(NavSection.tocUrl(link.id, version.id)) }
            if (version.printShop) TextRow(stringResource(R.string.library_printed_edition)) { navController.navigate(NavSection.printShopUrl(version.id)) }
            if (version.toSale) TextRow(stringResource(R.string.shop_buy)) { navController.navigate(NavSection.purchaseUrl(version.id)) }
        } else {
            // The current versionId is passed along with the publication id.
            TextRow(stringResource(R.string.title_versions_list)) { navController.navigate(NavSection.versionsListUrl(link.id, viewModel.versionId)) }
            // The printed-edition row appears when any version has printShop set. It reuses the
            // versions list with printShopOnly, which VersionsListScreen reads back from its
            // arguments.
            if (link.documents.any { it.printShop }) {
                TextRow(stringResource(R.string.library_printed_edition)) { navController.navigate(NavSection.versionsListUrl(link.id, viewModel.versionId, printShopOnly = true)) }
            }
        }
        TextRow(stringResource(R.string.title_categories)) { navController.navigate(NavSection.categoryDetailsUrl(link.id)) }
        // Unlike the row below, this does not set deleting, so the screen stays open after the
        // files are removed.
        TextRow(stringResource(R.string.library_delete_files)) { viewModel.deleteFiles() }
        TextRow(stringResource(R.string.library_delete)) {
            // The flag is set before the call so the effect already sees it when the emptied state
            // arrives.
            deleting = true
            viewModel.deleteVersion()
        }
    }
}

/** The versions of a publication; with printShopOnly, those the print shop sells, opening their shop page. */
@Composable
fun VersionsListScreen(modifier: Modifier, navController: NavHostController) {
    val viewModel: VersionViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The safe call makes the result nullable; comparing with true treats missing arguments as
    // false.
    val printShopOnly = routeArguments()?.getBoolean("printShopOnly") == true
    ListScreen(R.string.title_versions_list, modifier, navController) {
        val link = state?.item?.link ?: return@ListScreen
        // Without printShopOnly the filter keeps every version; with it, only those with
        // printShop.
        link.documents.filter { !printShopOnly || it.printShop }.forEach { version ->
            TextRow("${version.titleShort} ${version.editionShort}") {
                // In print-shop mode a row opens that version's shop page; otherwise it opens that
                // version's details.
                navController.navigate(if (printShopOnly) NavSection.printShopUrl(version.id) else NavSection.detailsUrl(link.id, version.id))
            }
        }
    }
}

/** The table of contents of a downloaded version; an entry opens the reader there. */
@Composable
fun TableOfContentsScreen(modifier: Modifier, navController: NavHostController) {
    val viewModel: VersionViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // A publication (isVersion false) gives null here, so the list stays empty.
    val version = state?.item?.takeIf { it.isVersion }?.version
    val pages = LookUpApplication.instance.graph.pageDataRepository
    // Each entry as its title and the reader route that opens it.
    val entries by produceState(emptyList<Pair<String, String>>(), version?.id) {
        // Without a version the producer returns and entries keep the empty start value. A new
        // version id cancels it and starts again.
        val (documentId, versionId) = (version ?: return@produceState).documentId to version.id
        // For PDF, a missing page range gives no entries, and an element on page 5 opens reader
        // page 4.
        value = when (version.preferredVariant.format) {
            // The version data numbers pages from 1, the reader from 0.
            Format.PDF -> pages.loadPageRange(documentId, versionId)?.tocElements.orEmpty().map { it.title to NavSection.pdfUrl(documentId, versionId, it.page - 1) }
            // Each HTML entry is read as a JSON object. getValue throws if "title" or "path" is
            // absent. The path goes to the reader route as its link.
            Format.HTML -> pages.getHtmlToc(documentId, versionId).map { entry ->
                val fields = (entry as JsonElement).jsonObject
                fields.getValue("title").jsonPrimitive.content to NavSection.htmlUrl(documentId, versionId, link = fields.getValue("path").jsonPrimitive.content)
            }
        }
    }
    ListScreen(R.string.title_table_of_contents, modifier, navController) {
        entries.forEach { (title, route) -> TextRow(title) { navController.navigate(route) } }
    }
}

/** The categories a document is in, as checks; a new category from here. */
@Composable
fun DocumentCategoriesScreen(modifier: Modifier, navController: NavHostController) {
    val viewModel: CategoriesViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    // A missing argument falls back to -1.
    val documentId = routeArguments()?.getLong("document_id") ?: -1
    val all by viewModel.categories.collectAsStateWithLifecycle()
    // remember(documentId) keeps one flow per document instead of a new one on each recomposition;
    // until it emits, no category counts as held.
    val held by remember(documentId) { viewModel.documentCategories(documentId) }.collectAsStateWithLifecycle(emptyList())
    val create: @Composable () -> Unit = {
        Button(stringResource(R.string.title_create_document_category)) { navController.navigate("library/details/categories/create") }
    }
    // The create button is passed to ListScreen as an extra action.
    ListScreen(R.string.title_document_categories, modifier, navController, listOf(create)) {
        // Before the categories load, all is null and no rows are drawn. Toggling passes the
        // current held list and the new checked value to the view model.
        all.orEmpty().forEach { category ->
            CheckRow(category.name, category.id in held) { viewModel.setDocumentCategory(documentId, held, category, it) }
        }
    }
}

/** A new category by its name, which no other category may have. */
@Composable
fun CreateDocumentCategoryScreen(modifier: Modifier, navController: NavHostController, @StringRes title: Int = R.string.title_create_document_category) {
    val viewModel: CategoriesViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    // The view model reports through this whether the name already exists; the screen only
    // displays it.
    val nameTaken by viewModel.nameTaken.collectAsStateWithLifecycle()
    var name by remember { mutableStateOf("") }
    // A blank name is ignored. The trimmed name is sent, and popping back is handed to create as a
    // callback, so it runs only when the view model calls it.
    val create: @Composable () -> Unit = {
        Button(stringResource(R.string.library_create)) { if (name.isNotBlank()) viewModel.create(name.trim()) { navController.popBackStack() } }
    }
    ListScreen(title, modifier, navController, listOf(create)) {
        TextField(name, { name = it }, singleLine = true, label = { Text(stringResource(R.string.library_category_name)) })
        // The message shows while nameTaken is true, below the field.
        if (nameTaken) TextRow(stringResource(R.string.library_name_taken))
    }
}
