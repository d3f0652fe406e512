/*
 * Builds the Menu tab and its sub-screens from the shared list screen and its rows; each row
 * either navigates to a route or calls a view model. The theme, language and category screens get
 * their view models from the application factory. They redraw from the view models' flows,
 * collected with lifecycle awareness. Edits go only to the view model, so a screen changes only
 * when the view model emits new state. The single-category screen also shows the nameTaken flag of
 * the category view model as a warning row.
 */
package app.mainscreen

import android.net.Uri
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.categories.CategoriesViewModel
import app.deeplink.AppTopBar
import app.deeplink.Button
import app.deeplink.ScreenScaffold
import app.deeplink.selectListItem
import app.model.ThemeMode
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R
import library.filter.LibraryFiltersViewModel

/** The Menu tab: a row for each of its screens. */
@Composable
fun MenuScreen(modifier: Modifier, navController: NavHostController) = ListScreen(R.string.title_menu, modifier, navController) {
    // Each pair is a row title and the route opened on tap, and rows appear in list order; the
    // activation codes route comes from NavSection rather than from a literal.
    listOf(
        R.string.title_categories to "menu/categories",
        R.string.title_languages to "menu/languages",
        R.string.title_theme to "menu/theme",
        R.string.title_download_manager to "menu/downloadManager",
        R.string.nav_activation_codes to NavSection.ActivationCodes.route,
        R.string.title_legal to "menu/legal",
        R.string.title_about to "menu/about",
    ).forEach { (title, route) -> TextRow(stringResource(title)) { navController.navigate(route) } }
}

/** System, light or dark colours; the app takes the choice at once. */
@Composable
fun ThemeScreen(modifier: Modifier, navController: NavHostController) {
    // Scoped to the current view model store owner, so the screen keeps one view model across
    // recompositions.
    val viewModel: UserPreferencesViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    val current by viewModel.uiState.collectAsStateWithLifecycle()
    ScreenScaffold(modifier, topBar = { AppTopBar(stringResource(R.string.title_theme)) { navController.popBackStack() } }) {
        LazyColumn {
            // Rows follow the declaration order of ThemeMode; the when has no else, so a new mode
            // does not compile until it gets a label here.
            ThemeMode.entries.forEach { mode ->
                val label = when (mode) {
                    ThemeMode.SYSTEM -> R.string.theme_system
                    ThemeMode.LIGHT -> R.string.theme_light
                    ThemeMode.DARK -> R.string.theme_dark
                }
                // A tap only reports the mode; the mark moves to it only when uiState emits that
                // mode.
                selectListItem(mode.name, label, mode == current) { viewModel.onThemeModeSelected(mode) }
            }
        }
    }
}

/** The languages of the library's documents; the library lists only those ticked (all when none is). */
@Composable
fun LanguagesScreen(modifier: Modifier, navController: NavHostController) {
    val viewModel: LibraryFiltersViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val languages by viewModel.languages.collectAsStateWithLifecycle()
    ListScreen(R.string.title_languages, modifier, navController) {
        // Until the view model has state with a filter, the list shows no rows.
        val chosen = state?.filter?.languages ?: return@ListScreen
        // Example: with [de, en] chosen, unticking en sends [de], and ticking fr sends [de, en,
        // fr].
        languages.orEmpty().forEach { language ->
            CheckRow(language, language in chosen) { viewModel.onChangeLanguages(if (it) chosen + language else chosen - language) }
        }
    }
}

/** The reader's categories in their order; each opens its own screen. */
@Composable
fun CategoriesScreen(modifier: Modifier, navController: NavHostController) {
    val viewModel: CategoriesViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    val categories by viewModel.categories.collectAsStateWithLifecycle()
    val create: @Composable () -> Unit = { Button(stringResource(R.string.library_create)) { navController.navigate("menu/categories/create") } }
    ListScreen(R.string.title_categories, modifier, navController, listOf(create)) {
        // Until categories arrive, the list is empty; each row opens the screen of its own
        // category id.
        categories.orEmpty().forEach { category -> TextRow(category.name) { navController.navigate(NavSection.categoriesUrl(category.id)) } }
    }
}

/** One category: renamed (to a name no other category has), moved up, or deleted. */
@Composable
fun CategoryScreen(modifier: Modifier, navController: NavHostController) {
    val viewModel: CategoriesViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    // -1 is used when there are no route arguments; a bundle without an id gives 0.
    val id = routeArguments()?.getLong("id") ?: -1
    // remember(id) keeps one flow for each id, so recomposition does not request it again; the
    // value is null until the flow emits.
    val category by remember(id) { viewModel.category(id) }.collectAsStateWithLifecycle(null)
    val nameTaken by viewModel.nameTaken.collectAsStateWithLifecycle()
    // The draft resets to the category's name when another category arrives, including the first
    // one loaded after null; typed edits survive other recompositions.
    var name by remember(category?.id) { mutableStateOf(category?.name.orEmpty()) }
    // Blank drafts are ignored; the trimmed name goes to rename, and the screen pops only when
    // rename calls back.
    val save: @Composable () -> Unit = {
        Button(stringResource(R.string.menu_save)) { category?.let { if (name.isNotBlank()) viewModel.rename(it, name.trim()) { navController.popBackStack() } } }
    }
    ListScreen(R.string.title_category, modifier, navController, listOf(save)) {
        // Until the category loads, no field or row is shown.
        val current = category ?: return@ListScreen
        TextField(name, { name = it }, singleLine = true, label = { Text(stringResource(R.string.library_category_name)) })
        if (nameTaken) TextRow(stringResource(R.string.library_name_taken))
        TextRow(stringResource(R.string.menu_move_up)) { viewModel.moveUp(current) }
        TextRow(stringResource(R.string.library_delete)) {
            // The screen pops right after handing the delete to the view model, without waiting
            // for its result.
            viewModel.delete(current)
            navController.popBackStack()
        }
    }
}

/**
 * Category creation reuses the document category creation screen with its own title.
 */
@Composable
fun CreateCategoryScreen(modifier: Modifier, navController: NavHostController) =
    CreateDocumentCategoryScreen(modifier, navController, R.string.title_create_category)

/** The legal documents; each opens its text. */
@Composable
fun LegalScreen(modifier: Modifier, navController: NavHostController) = ListScreen(R.string.title_legal, modifier, navController) {
    listOf(
        NavSection.Legal.TermsOfUse to R.string.legal_terms_of_use,
        NavSection.Legal.Privacy to R.string.legal_privacy,
        NavSection.Legal.Imprint to R.string.legal_imprint,
    ).forEach { (legal, label) ->
        val title = stringResource(label)
        // The title is URI-encoded because it becomes part of the route.
        TextRow(title) { navController.navigate(NavSection.legalTitleUrl(legal, "menu", Uri.encode(title))) }
    }
}

/**
 * Shows only the app's name.
 */
@Composable
fun AboutScreen(modifier: Modifier, navController: NavHostController) = ListScreen(R.string.title_about, modifier, navController) {
    TextRow(stringResource(R.string.app_name))
}
