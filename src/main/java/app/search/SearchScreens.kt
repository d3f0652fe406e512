/*
 * Builds the search screens: the library, PDF and HTML searches share SearchScreen and differ only
 * in title, help route and the scopes offered, and two help screens show a fixed text.
 * SearchScreen takes the current search and the history from SearchViewModel, keeps query, mode
 * and scope in saveable state seeded from that search, and runs a search through the view model
 * from the keyboard action, the search button or a history entry. Tapping a hit opens the reader
 * of its format at its page, while the help action and the back arrow move on the nav controller.
 */
package app.search

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.deeplink.AppTopBar
import app.deeplink.ScreenScaffold
import app.deeplink.selectListItem
import app.mainscreen.NavSection
import app.model2.Format
import app.model2.SearchResult
import app.util.spacing
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R

/** The library screen's action that opens the library search. */
@Composable
fun LibrarySearchAction(navController: NavController) {
    IconButton(onClick = { navController.navigate("library/search") }) {
        Icon(Icons.Filled.Search, contentDescription = stringResource(R.string.search))
    }
}

/**
 * Offers both LIBRARY and FAVORITES, so the scope choice rows are shown.
 */
@Composable
fun LibrarySearchScreen(modifier: Modifier, navController: NavController) =
    SearchScreen(R.string.title_library_search, "library/search_help", listOf(SearchScope.LIBRARY, SearchScope.FAVORITES), modifier, navController)

/**
 * One scope only, so no scope rows appear and every search here is a DOCUMENT search.
 */
@Composable
fun PdfSearchScreen(modifier: Modifier, navController: NavController) =
    SearchScreen(R.string.title_pdf_search, "reader/search_help", listOf(SearchScope.DOCUMENT), modifier, navController)

@Composable
fun HtmlSearchScreen(modifier: Modifier, navController: NavController) =
    SearchScreen(R.string.title_html_search, "reader/search_help", listOf(SearchScope.DOCUMENT), modifier, navController)

@Composable
fun LibrarySearchHelpScreen(modifier: Modifier, navController: NavController) =
    SearchHelpScreen(R.string.title_library_search_help, R.string.search_help_library, modifier, navController)

@Composable
fun ReaderSearchHelpScreen(modifier: Modifier, navController: NavController) =
    SearchHelpScreen(R.string.title_reader_search_help, R.string.search_help_reader, modifier, navController)

/** Query, mode and [scopes] to choose from, the current search's hits and the history. */
@Composable
private fun SearchScreen(
    @StringRes title: Int,
    helpRoute: String,
    scopes: List<SearchScope>,
    modifier: Modifier,
    navController: NavController,
    viewModel: SearchViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory),
) {
    val search by viewModel.results.collectAsStateWithLifecycle()
    val history by viewModel.history.collectAsStateWithLifecycle()
    // The fields start with the current search's choices.
    var query by rememberSaveable { mutableStateOf(search?.query.orEmpty()) }
    var mode by rememberSaveable { mutableStateOf(search?.mode ?: QueryMode.SMART) }
    // The current search's scope is kept only if this screen offers it; a LIBRARY search met on
    // the PDF screen falls back to DOCUMENT, the first offered.
    var scope by rememberSaveable { mutableStateOf(search?.scope?.takeIf { it in scopes } ?: scopes.first()) }
    // A blank or spaces-only query starts nothing; the mode and scope used are those chosen at the
    // moment it runs.
    val run = { text: String -> if (text.isNotBlank()) viewModel.search(text, mode, scope) }
    ScreenScaffold(modifier = modifier, topBar = {
        AppTopBar(title = stringResource(title), actions = listOf {
            IconButton(onClick = { navController.navigate(helpRoute) }) {
                Icon(Icons.Filled.Info, contentDescription = stringResource(R.string.search_help))
            }
        }, onBack = { navController.popBackStack() })
    }) {
        // Every part of the screen is an item of one lazy list, keyed so items keep their identity
        // as the sections above them appear and go.
        LazyColumn(Modifier.fillMaxSize()) {
            item(key = "query") {
                TextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.search_query)) },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { run(query) }),
                    trailingIcon = {
                        Row {
                            // Empties the field and drops the current search, leaving mode, scope
                            // and history as they are.
                            IconButton(onClick = { query = ""; viewModel.clear() }) {
                                Icon(Icons.Filled.Clear, contentDescription = stringResource(R.string.search_clear))
                            }
                            IconButton(onClick = { run(query) }) {
                                Icon(Icons.Filled.Search, contentDescription = stringResource(R.string.search))
                            }
                        }
                    },
                )
            }
            selectListItem(QueryMode.SMART.name, R.string.search_mode_smart, mode == QueryMode.SMART) { mode = QueryMode.SMART }
            selectListItem(QueryMode.CHARACTER.name, R.string.search_mode_character, mode == QueryMode.CHARACTER) { mode = QueryMode.CHARACTER }
            // Only LIBRARY and FAVORITES get rows, the two scopes the library screen passes.
            if (scopes.size > 1) {
                selectListItem(SearchScope.LIBRARY.name, R.string.search_scope_library, scope == SearchScope.LIBRARY) { scope = SearchScope.LIBRARY }
                selectListItem(SearchScope.FAVORITES.name, R.string.search_scope_favorites, scope == SearchScope.FAVORITES) { scope = SearchScope.FAVORITES }
            }
            // Shown after a failed search, above any hits, until a later search succeeds.
            viewModel.error?.let { item(key = "error") { Text(stringResource(R.string.search_failed), Modifier.padding(spacing(4)), color = MaterialTheme.colors.error) } }
            // With no current search neither hits nor the no-results line appear, only the
            // history.
            search?.let { state ->
                if (state.results.isEmpty()) item(key = "none") { Text(stringResource(R.string.search_no_results), Modifier.padding(spacing(4))) }
                // popUpTo("library") clears the entries above the library route, not the library
                // itself, before opening the reader.
                items(state.results) { result -> ResultRow(result) { navController.navigate(result.readerRoute()) { popUpTo("library") } } }
            }
            item(key = "history") { Text(stringResource(R.string.search_history), Modifier.padding(spacing(4)), style = MaterialTheme.typography.subtitle1) }
            // Tapping an entry searches its query again with the mode and scope now chosen, not
            // those it was first run with.
            items(history, key = { it.id }) { item ->
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(item.query, Modifier.weight(1f).clickable { run(item.query) }.padding(spacing(4)))
                    IconButton(onClick = { viewModel.forget(item) }) {
                        Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.search_delete))
                    }
                }
            }
        }
    }
}

@Composable
private fun ResultRow(result: SearchResult, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(spacing(4))) {
        Text("${result.titleShort} ${result.editionShort}", style = MaterialTheme.typography.subtitle1)
        // A hit without a page number shows its zero-based page index plus one, so index 4 shows
        // as page 5.
        Text(stringResource(R.string.search_page, result.number ?: (result.pageIndex + 1)), style = MaterialTheme.typography.body2)
        Text(result.fragment, maxLines = 3, style = MaterialTheme.typography.body2)
    }
}

/** The reader of the hit's format, at its page, in search-results navigation. */
private fun SearchResult.readerRoute() = when (format) {
    // Both readers get the document id, the version id and the hit's page index; the HTML reader
    // takes the index as its starting spine item, and both open in search-results navigation.
    Format.PDF -> NavSection.pdfUrl(documentId, id, pageIndex, true)
    Format.HTML -> NavSection.htmlUrl(documentId, id, startSpine = pageIndex, searchResultsNavigation = true)
}

@Composable
private fun SearchHelpScreen(@StringRes title: Int, @StringRes text: Int, modifier: Modifier, navController: NavController) {
    ScreenScaffold(modifier = modifier, topBar = {
        AppTopBar(title = stringResource(title), onBack = { navController.popBackStack() })
    }) {
        Text(stringResource(text), Modifier.padding(spacing(4)))
    }
}
