/*
 * Renders the library list and the category filter, plus row and scaffold helpers. LibraryScreen
 * reads items and query from LibraryViewModel as lifecycle-aware state, feeds each query edit
 * back, and opens a details route when a row is tapped. LibraryFilterCategoriesScreen takes the
 * checked tag ids from the filter view model and the rows from the categories view model, and each
 * toggle writes a whole new tag collection back.
 */
package app.mainscreen

import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import app.account.SignInOffer
import app.categories.CategoriesViewModel
import app.deeplink.AppTopBar
import app.deeplink.Button
import app.deeplink.ScreenScaffold
import app.library.LibraryViewModel
import app.library.filter.DocumentItem
import app.library.filter.getAuthorsIfNotJournal
import app.library.filter.getCoverPath
import app.library.filter.getFileIsbn
import app.library.filter.getFileSubtitle
import app.search.LibrarySearchAction
import app.library.filter.getTitle
import app.library.filter.isCoverLoaded
import app.util.spacing
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R
import library.filter.LibraryFiltersViewModel

/** The library tab: the reader's publications, narrowed by a query and the stored filters. */
@Composable
fun LibraryScreen(modifier: Modifier, navController: NavHostController) {
    // viewModel() ties the instance to LocalViewModelStoreOwner, which inside a NavHost
    // destination is its back stack entry, so list and query outlive recomposition for as long as
    // that entry stays.
    val viewModel: LibraryViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    // Collection pauses while the lifecycle is below STARTED; the list may be null, hence orEmpty
    // below.
    val items by viewModel.items.collectAsStateWithLifecycle()
    val query by viewModel.query.collectAsStateWithLifecycle()
    ScreenScaffold(modifier, topBar = {
        AppTopBar(
            title = stringResource(R.string.title_library),
            actions = listOf(
                { LibrarySearchAction(navController) },
                { Button(stringResource(R.string.label_filter)) { navController.navigate("library/filters") } },
                { Button(stringResource(R.string.title_library_downloads)) { navController.navigate("library/downloads") } },
            ),
            onBack = null,
        )
    }) {
        SignInOffer(navController)
        // The field shows the query flow's value rather than local state, so a typed character
        // appears only once onQueryChange has fed it back into that flow.
        TextField(query, viewModel::onQueryChange, Modifier.fillMaxWidth(), singleLine = true, placeholder = { Text(stringResource(R.string.library_query_hint)) })
        LazyColumn(Modifier.fillMaxSize()) {
            // A null list renders no rows. A tap sends the version id only for version items and
            // -1 otherwise, the same value the details route uses when no version is given: link
            // id 42 without a version gives detailsUrl(42, -1).
            items(items.orEmpty()) { item ->
                Row(Modifier.fillMaxWidth().clickable { navController.navigate(NavSection.detailsUrl(item.link.id, if (item.isVersion) item.version.id else -1)) }.padding(spacing(2))) {
                    Cover(item)
                    Column(Modifier.padding(horizontal = spacing(2))) {
                        Text(item.getTitle(), style = MaterialTheme.typography.subtitle1)
                        // Up to three secondary lines in fixed order, authors, subtitle, ISBN; a
                        // null from any helper is dropped, so no blank line appears.
                        listOfNotNull(item.link.getAuthorsIfNotJournal(), item.getFileSubtitle(), item.getFileIsbn()).forEach { Text(it, style = MaterialTheme.typography.body2) }
                    }
                }
            }
        }
    }
}

/** The categories the library list keeps, chosen as checks. */
@Composable
fun LibraryFilterCategoriesScreen(modifier: Modifier, navController: NavHostController) {
    val filters: LibraryFiltersViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    val categories: CategoriesViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    val state by filters.uiState.collectAsStateWithLifecycle()
    val all by categories.categories.collectAsStateWithLifecycle()
    ListScreen(R.string.title_library_filter_categories, modifier, navController) {
        // Until the state, its filter and its tags are all non-null no rows render; the return
        // leaves only this content lambda, so the top bar still shows.
        val tags = state?.filter?.tags ?: return@ListScreen
        // A row is checked when its id is in tags, and a tap sends the whole changed collection:
        // with tags holding 1 and 3, unchecking category 3 sends tags minus 3. A null category
        // list gives an empty screen.
        all.orEmpty().forEach { category ->
            CheckRow(category.name, category.id in tags) { filters.onChangeTags(if (it) tags + category.id else tags - category.id) }
        }
    }
}

/** The cover of a library entry, once it is loaded. */
@Composable
internal fun Cover(item: DocumentItem) {
    if (!item.isCoverLoaded) return
    val path = item.getCoverPath().path
    // remember keyed on path decodes once per path and again only when it changes; the decode runs
    // during composition, and an unreadable file yields null, so nothing is drawn.
    val bitmap = remember(path) { BitmapFactory.decodeFile(path)?.asImageBitmap() } ?: return
    Image(bitmap, stringResource(R.string.library_cover), Modifier.size(spacing(16)))
}

/** The arguments of the route the screen stands on. */
@Composable
internal fun routeArguments(): Bundle? = (LocalViewModelStoreOwner.current as? NavBackStackEntry)?.arguments

/** A screen of rows under its titled top bar with a way back. */
@Composable
internal fun ListScreen(
    @StringRes title: Int,
    modifier: Modifier,
    navController: NavController,
    actions: List<@Composable () -> Unit> = emptyList(),
    content: @Composable ColumnScope.() -> Unit,
) = ScreenScaffold(modifier, topBar = { AppTopBar(stringResource(title), actions) { navController.popBackStack() } }) {
    // The content sits in a vertically scrolling Column, so it must not hold a vertical lazy list,
    // which cannot measure under the unbounded height this gives.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), content = content)
}

/** A row of text; it does [onClick] when it has one. */
@Composable
internal fun TextRow(text: String, onClick: (() -> Unit)? = null) =
    Text(text, Modifier.fillMaxWidth().clickable(enabled = onClick != null) { onClick?.invoke() }.padding(spacing(4)))

/** A row that is checked or not; [onClick] gets the new state. */
@Composable
internal fun CheckRow(text: String, checked: Boolean, onClick: (Boolean) -> Unit) =
    Row(Modifier.fillMaxWidth().clickable { onClick(!checked) }.padding(horizontal = spacing(4)), verticalAlignment = Alignment.CenterVertically) {
        // With onCheckedChange null the box takes no clicks itself; the row's clickable handles a
        // tap on box or text alike and passes the flipped value.
        Checkbox(checked = checked, onCheckedChange = null)
        Text(text)
    }
