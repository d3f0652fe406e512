/*
 * Renders the library filter screen. It collects the view model's UI state and builds a lazy list
 * with three collapsible sections (indicator filter, sort mode, file format) and a link to
 * categories. Each section header shows the current choice as its subheader and toggles a
 * remembered expanded flag. An expanded section lists every entry of its enum, and a click
 * forwards the chosen value to the view model. The top bar's reset action clears the filters and
 * then leaves the screen, as the back action does.
 */
package library.filter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R
import app.deeplink.AppTopBar
import app.deeplink.Button
import app.deeplink.ScreenScaffold
import app.deeplink.formatLabel
import app.deeplink.formatListItem
import app.deeplink.headerWithSubheader
import app.deeplink.indicatorFilterLabel
import app.deeplink.selectListItem
import app.deeplink.sortModeLabel
import app.library.IndicatorFilter
import app.library.SortMode
import app.model2.Format
import app.util.spacing

/**
 * The view model defaults to one built by the application's shared factory, and navController is
 * required because both top-bar actions and the categories row navigate with it.
 */
@Composable
fun LibraryFiltersScreen(
    modifier: Modifier = Modifier,
    viewModel: LibraryFiltersViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory),
    navController: NavController
) {
    val resources = LocalContext.current.resources

    // Collection follows the lifecycle, so updates pause while the screen is below the started
    // state. The value can be null, which the list handles below.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()

    ScreenScaffold(
        modifier = modifier,
        topBar = {
            AppTopBar(
                title = stringResource(R.string.label_filter),
                actions = listOf {
                    // onClearFilters runs before popBackStack, so the reset is sent to the view
                    // model before the screen closes.
                    Button(
                        text = stringResource(R.string.button_label_reset_filters),
                        onClick = {
                            viewModel.onClearFilters()
                            navController.popBackStack()
                        }
                    )
                },
                onBack = { navController.popBackStack() }
            )
        }
    ) {
        // All three sections start collapsed. With remember, the flags survive recomposition but
        // not a configuration change or leaving the screen.
        val filterExpandedState = remember { mutableStateOf(false) }
        val sortExpandedState = remember { mutableStateOf(false) }
        val formatExpandedState = remember { mutableStateOf(false) }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
        ) {
            // While the state is still null, the list emits no items at all, headers included.
            uiState.value?.also { uiStateValue ->
                headerWithSubheader(
                    headerId = "header-filter",
                    header = R.string.label_filter_header,
                    subheader = resources.getString(uiStateValue.filter.filterType.indicatorFilterLabel()),
                    isExpandedState = filterExpandedState
                )
                if (filterExpandedState.value) {
                    // Items are keyed by enum name, and the one equal to the current filterType is
                    // marked selected.
                    IndicatorFilter.entries.forEach { indicatorFilter ->
                        selectListItem(
                            indicatorFilter.name,
                            indicatorFilter.indicatorFilterLabel(),
                            uiStateValue.filter.filterType == indicatorFilter
                        ) { viewModel.onChangeLocalIndicatorFilter(indicatorFilter) }
                    }
                }

                headerWithSubheader(
                    headerId = "header-sort",
                    header = R.string.label_sort,
                    subheader = resources.getString(uiStateValue.filter.sortType.sortModeLabel()),
                    isExpandedState = sortExpandedState
                )
                // The sort section uses the same pattern as the filter section, but compares
                // against sortType and sends onChangeSortMode.
                if (sortExpandedState.value) {
                    SortMode.entries.forEach { sortMode ->
                        selectListItem(
                            sortMode.name,
                            sortMode.sortModeLabel(),
                            uiStateValue.filter.sortType == sortMode
                        ) { viewModel.onChangeSortMode(sortMode) }
                    }
                }

                // The subheader is null when no format is selected. For example, an empty list
                // gives null, while two formats give both labels joined as "A, B".
                headerWithSubheader(
                    headerId = "header-format",
                    header = R.string.label_file_format,
                    subheader = uiStateValue.filter.formats
                        .takeIf { it.isNotEmpty() }
                        ?.joinToString(", ") { format ->
                            resources.getString(format.formatLabel())
                        },
                    isExpandedState = formatExpandedState
                )
                if (formatExpandedState.value) {
                    // On click, the new selection is built from the formats in this state
                    // snapshot. If isSelected is true, the clicked format is added, and if false,
                    // it is removed. The result is spread as varargs into onChangeFormat, so
                    // selecting Y when X is chosen sends (X, Y).
                    Format.entries.forEach { format ->
                        formatListItem(
                            key = format.name,
                            formatLabel = { stringResource(format.formatLabel()) },
                            isSelected = uiStateValue.filter.formats.contains(format),
                            onClick = { isSelected ->
                                val formats = uiStateValue.filter.formats
                                viewModel.onChangeFormat(
                                    *(if (isSelected) formats + format else formats - format)
                                        .toTypedArray()
                                )
                            }
                        )
                    }
                }
                // This row only navigates to the categories route. It carries no selection state
                // of its own.
                item(key = "categories") {
                    Text(
                        stringResource(R.string.title_categories), style = MaterialTheme.typography.subtitle1,
                        modifier = Modifier.fillMaxWidth().clickable { navController.navigate("library/filters/categories") }.padding(spacing(4))
                    )
                }
            }
        }
    }
}
