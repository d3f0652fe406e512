/*
 * Shared Compose pieces for screens: a top bar and a scaffold that stacks it above the content,
 * screens whose back arrow pops the NavController, LazyList rows for expandable section headers,
 * single-choice options and format checkboxes, and string-resource labels for the filter, sort and
 * format enums. Each list helper adds one item under the key it is given, so keys must differ
 * within one list. The header flips a MutableState that the caller owns, and the option rows
 * report clicks without keeping state of their own.
 */
package app.deeplink

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import app.library.IndicatorFilter
import app.library.SortMode
import app.model2.Format
import app.util.spacing
import de.silkcode.lookup.R

/** A screen's top bar: its title, a way back (none without [onBack]), and its actions. */
@Composable
fun AppTopBar(title: String, actions: List<@Composable () -> Unit> = emptyList(), onBack: (() -> Unit)?) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = onBack?.let {
            {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.button_label_back))
                }
            }
        },
        actions = { actions.forEach { it() } },
    )
}

@Composable
fun Button(text: String, onClick: () -> Unit) {
    // The text uses the onPrimary colour, so it reads against a primary-coloured background such
    // as the top bar's.
    TextButton(onClick = onClick) { Text(text, color = MaterialTheme.colors.onPrimary) }
}

/** A screen with its top bar above its content. */
@Composable
fun ScreenScaffold(modifier: Modifier = Modifier, topBar: @Composable () -> Unit, content: @Composable () -> Unit) {
    // fillMaxSize is chained after the caller's modifier, so the column fills its space whatever
    // was passed.
    Column(modifier.fillMaxSize()) {
        topBar()
        content()
    }
}

/** A screen this version of the app shows by its title only, with a way back. */
@Composable
fun TitledScreen(@StringRes title: Int, modifier: Modifier, navController: NavController) =
    TitledScreen(stringResource(title), modifier, navController)

@Composable
fun TitledScreen(title: String, modifier: Modifier, navController: NavController, content: @Composable () -> Unit = {}) {
    // Back calls popBackStack, which does nothing on an empty back stack; its result is not used.
    ScreenScaffold(modifier = modifier, topBar = {
        AppTopBar(title = title, onBack = { navController.popBackStack() })
    }, content = content)
}

/** A section header that shows its current choice and opens or closes its options. */
fun LazyListScope.headerWithSubheader(headerId: String, @StringRes header: Int, subheader: String?, isExpandedState: MutableState<Boolean>) {
    item(key = headerId) {
        // Tapping anywhere on the header flips the state; with a null subheader, only the header
        // text shows.
        Column(
            Modifier.fillMaxWidth().clickable { isExpandedState.value = !isExpandedState.value }.padding(spacing(4))
        ) {
            Text(stringResource(header), style = MaterialTheme.typography.subtitle1)
            subheader?.let { Text(it, style = MaterialTheme.typography.body2) }
        }
    }
}

/** One of a section's options, of which one is chosen. */
fun LazyListScope.selectListItem(key: String, @StringRes label: Int, selected: Boolean, onClick: () -> Unit) {
    item(key = key) {
        Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = spacing(4)), verticalAlignment = Alignment.CenterVertically) {
            // onClick = null makes the radio button display only, so the row's clickable is the
            // single tap target.
            RadioButton(selected = selected, onClick = null)
            Text(stringResource(label))
        }
    }
}

/** A format that is in or out of the selection; [onClick] gets the new state. */
fun LazyListScope.formatListItem(key: String, formatLabel: @Composable () -> String, isSelected: Boolean, onClick: (Boolean) -> Unit) {
    item(key = key) {
        // The row reports the opposite of isSelected but changes nothing itself; the box flips
        // only when the caller passes the new value.
        Row(Modifier.fillMaxWidth().clickable { onClick(!isSelected) }.padding(horizontal = spacing(4)), verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = isSelected, onCheckedChange = null)
            Text(formatLabel())
        }
    }
}

/**
 * Each label mapping is an exhaustive when with no else, so a new constant fails to compile until
 * it has a label.
 */
@StringRes
fun IndicatorFilter.indicatorFilterLabel(): Int = when (this) {
    IndicatorFilter.ALL -> R.string.filter_all
    IndicatorFilter.DOWNLOADED -> R.string.filter_downloaded
    IndicatorFilter.AVAILABLE -> R.string.filter_available
    IndicatorFilter.FAVORITES -> R.string.filter_favorites
}

@StringRes
fun SortMode.sortModeLabel(): Int = when (this) {
    SortMode.DEFAULT -> R.string.sort_default
    SortMode.TILE_ASC -> R.string.sort_title_ascending
    SortMode.TITLE_DESC -> R.string.sort_title_descending
}

@StringRes
fun Format.formatLabel(): Int = when (this) {
    Format.PDF -> R.string.format_pdf
    Format.HTML -> R.string.format_html
}
