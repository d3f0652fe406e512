/*
 * Builds the app's main screen: a Scaffold with a bottom tab bar over a navigation host that holds
 * every destination. MainScreen owns the NavController and a saved RouteState. A
 * destination-changed listener replaces that RouteState on each navigation with the new route and
 * the one before it, and NavigationWidget provides it through LocalRouteState to everything inside
 * the NavHost. The tab list is rebuilt from the view model's uiState on each composition, and the
 * bar shows only while the current route is a tab route or lies below one. Destinations registered
 * through adaptiveDialogScreen become dialogs on tablets and full screens elsewhere.
 */
package app.mainscreen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.Lifecycle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.navigation

import app.components.MainScreenEffects
import app.components.bottomBarDecoration
import app.model2.Format
import app.model.AccessMode
import app.model.MediaAvailability
import app.search.HtmlSearchScreen
import app.search.LibrarySearchHelpScreen
import app.search.LibrarySearchScreen
import app.search.PdfSearchScreen
import app.search.ReaderSearchHelpScreen
import app.util.OnLifecycleEvent
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.util.isTablet
import app.util.spacing
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R
import library.filter.LibraryFiltersScreen

// Current and previous route, provided to the navigation graph.
private val LocalRouteState = compositionLocalOf { createDefaultRouteState() }

// On tablets the screen is shown as a dialog, elsewhere as a full screen destination.
fun NavGraphBuilder.adaptiveDialogScreen(
    route: String,
    dialogRoute: String? = null,
    arguments: List<NamedNavArgument> = listOf(),
    dialogProperties: DialogProperties = DialogProperties(),
    fullScreenModifier: Modifier,
    contentComposable: @Composable (Modifier) -> Unit
) {
    // isTablet() is read once, while the graph is built, so each destination is either a dialog or
    // a full screen for the whole NavHost. On tablets the dialog is registered under dialogRoute when
    // one is given, so navigation there must use the dialogRoute string, not route.
    if (isTablet()) {
        // The dialog gets only dialogProperties and arguments. fullScreenModifier is not used on
        // this branch, so dialog content never receives the system bar padding that full screen
        // destinations get.
        dialog(
            route = dialogRoute ?: route,
            arguments = arguments,
            dialogProperties = dialogProperties
        ) {
            // The modifier is built inside the destination, so the vertical spacing(5) margin and
            // the spacing(2) corner radius are applied each time the dialog content composes. The
            // content composable must apply this modifier for the rounded clip to show.
            val modifier = Modifier
                .padding(vertical = spacing(5))
                .clip(RoundedCornerShape(spacing(2)))
            contentComposable(modifier)
        }
    } else {
        // On phones dialogRoute and dialogProperties are ignored, so a destination declared with
        // both is reachable only through route and always closes like a normal screen.
        composable(
            route = route,
            arguments = arguments
        ) {
            contentComposable(fullScreenModifier)
        }
    }
}

/**
 * Tabs stay visible but disabled when tabsEnabled is false or an operation is in progress.
 */
@Composable
private fun LookUpBottomNavigation(
    navController: NavController,
    items: List<NavSection>,
    tabsEnabled: Boolean,
    operationInProgress: Boolean,
    modifier: Modifier = Modifier
) {
    // This state changes with every back stack change, so the bar's visibility and selection are
    // recomputed after each navigation, including dialog destinations.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // destination.route is the registered pattern, such as
    // "library/details/{document_id}?version={version_id}", not the filled-in path. Matching below
    // therefore compares tab routes against patterns. It is null before the NavHost has set a
    // graph.
    val currentRouteBase = navBackStackEntry?.destination?.route

    // The bar is only visible on the items' own routes and their sub routes.
    val selectedItem = items.firstOrNull {
        // The prefix test appends "/", so for a tab route "menu" the pattern "menu/legal" matches,
        // while a route "menuX" would not. If two tab routes both matched, the first in list order
        // would win.
        currentRouteBase == it.route || (currentRouteBase != null && currentRouteBase.startsWith("${it.route}/"))
    }

    // When the current route belongs to no tab, for example a reader or media route, the whole bar
    // fades out. The Scaffold then measures it as empty, so its padding to the content shrinks
    // with it.
    AnimatedVisibility(
        visible = selectedItem != null,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // navigationBarsPadding lifts the bar above the system navigation bar. The fixed height
        // comes from the dimension resource, and the background colour is drawn at half alpha with
        // no elevation shadow.
        BottomNavigation(
            modifier = modifier
                .navigationBarsPadding()
                .bottomBarDecoration()
                .height(dimensionResource(R.dimen.bottom_bar_height)),
            backgroundColor = colorResource(R.color.bottom_bar_background).copy(alpha = 0.5F),
            elevation = 0.dp
        ) {
            // One item is emitted per entry in items, in list order, so the tab order follows the
            // order MainScreen adds sections.
            items.forEach { item ->
                val selected = item == selectedItem

                // Each click pops back to the start destination and opens the tab there once, so
                // tapping tabs leaves no copies on the back stack.
                BottomNavigationItem(
                    selected = selected,
                    onClick = {
                        navController.navigate(item.route) {
                            // popUpTo without inclusive keeps the start destination itself, so
                            // Back from any tab returns to the start destination. No saveState or
                            // restoreState is requested, so sub screens opened under a tab are
                            // dropped when switching away and are not restored on return.
                            popUpTo(navController.graph.findStartDestination().id)
                            // launchSingleTop stops a tap on the tab that is already on top from
                            // pushing a second copy of it.
                            launchSingleTop = true
                        }
                    },
                    icon = {
                        Icon(
                            imageVector = item.icon,
                            contentDescription = item.title
                        )
                    },
                    label = {
                        Text(
                            text = item.title,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    },
                    enabled = tabsEnabled && !operationInProgress
                )
            }
        }
    }
}

/**
 * The opt-in is required for consumeWindowInsets, used on the Scaffold content below.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MainScreen(
    viewModel: MainViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
) {
    // The same controller is shared by the bottom bar, the NavHost in NavigationWidget and
    // MainScreenEffects, so they all see one back stack.
    val navController = rememberNavController()
    // Through the delegate, routeState reads and writes the value of the remembered MutableState.
    // rememberSaveable keeps it across activity recreation, as far as the default saver can store
    // a RouteState. The initializer runs only when nothing was saved.
    var routeState by rememberSaveable { createRouteStateHolder() }

    // Keying on Unit registers the listener once for as long as MainScreen stays in composition.
    // That is enough because navController is remembered and never replaced.
    DisposableEffect(Unit) {
        // The listener runs on every destination change, dialogs included. It reads routeState
        // through the delegate at call time, so it always shifts the latest current route into
        // previous.
        val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
            val previousRoute = routeState.currentRoute
            val currentRoute = destination.route
            // Example: with state (current "A", previous "X"), navigating to B yields (B, A).
            // Returning from B to A then yields (A, B). Repeated notifications for the same
            // destination leave both fields equal.
            routeState = RouteState(currentRoute, previousRoute)
        }
        // The navigation library calls a newly added listener at once when a destination already
        // exists, so routeState is refreshed right after registration too.
        navController.addOnDestinationChangedListener(listener)
        onDispose {
            // Removing the listener on dispose stops it writing into a state object that is no
            // longer in composition.
            navController.removeOnDestinationChangedListener(listener)
        }
    }

    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
    // uiState can be stale while the screen is stopped and catches up on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // A new list is built on every recomposition. Its order, Library, Account, the optional
    // sections and then Menu, sets both the tab order and which tab wins the prefix match.
    val availableNavigationItems = mutableListOf<NavSection>()
    availableNavigationItems.add(NavSection.Library)
    availableNavigationItems.add(NavSection.Account)
    // When annotationsEnabled or newsEnabled is false the tab is left out, but its route stays
    // registered in the NavHost. Reaching it by other navigation works, yet the bar hides there
    // because the route matches no tab.
    if (uiState.annotationsEnabled) availableNavigationItems.add(NavSection.Annotations)
    if (uiState.newsEnabled) availableNavigationItems.add(NavSection.News)
    availableNavigationItems.add(NavSection.Menu)

    // The tabsEnabled value is computed on each composition. Example: an authorized user without a
    // valid PAK gets disabled tabs when accessMode is PAK_REQUIRED_FOR_ACCESS and enabled tabs
    // under any other mode. An unauthorized user always gets disabled tabs.
    Scaffold(
        bottomBar = {
            LookUpBottomNavigation(
                navController = navController,
                items = availableNavigationItems,
                tabsEnabled = uiState.isAuthorized && (AppConfig.accessMode != AccessMode.PAK_REQUIRED_FOR_ACCESS || uiState.hasValidPak),
                operationInProgress = uiState.operationInProgress
            )
        },
        content = { paddingValues ->
            if (uiState.isLoading) {
                // While loading, no NavHost is composed, so the controller has no back stack
                // entry. The bar's route lookup then yields null and the bar stays hidden, even
                // though the Scaffold still composes it.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            } else {
                // padding keeps content clear of the bottom bar. consumeWindowInsets marks the
                // insets covered by paddingValues as handled, so the systemBarsPadding added later
                // in NavigationWidget does not add the navigation bar inset a second time.
                val modifier = Modifier.padding(paddingValues).consumeWindowInsets(paddingValues)
                NavigationWidget(
                    modifier = modifier,
                    routeState = routeState,
                    navController = navController
                )
            }
        }
    )

    // ON_START arrives on first start and again each time the screen returns from the background,
    // so viewModel.onStart runs every time.
    OnLifecycleEvent { _, event ->
        if (event == Lifecycle.Event.ON_START) {
            viewModel.onStart()
        }
    }

    // These effects run regardless of isLoading and receive the same navController, even while the
    // NavHost is not yet composed.
    MainScreenEffects(viewModel, navController)
    CodeConfirmation()
}

/**
 * This is the default for readers of LocalRouteState outside NavigationWidget's provider: they get
 * an empty RouteState rather than an error.
 */
private fun createDefaultRouteState(): RouteState {
    return RouteState()
}

/**
 * The holder is called only as the rememberSaveable initializer, so a fresh empty RouteState is
 * created only when no saved state exists.
 */
private fun createRouteStateHolder(): MutableState<RouteState> {
    return mutableStateOf(RouteState())
}

/**
 * Builds the navigation graph once per composition with Library as the start destination. Full
 * screen destinations get insetModifier. Destinations registered through adaptiveDialogScreen
 * receive either the dialog modifier or insetModifier, and the media routes receive the plain
 * modifier.
 */
@Composable
fun NavigationWidget(
    modifier: Modifier,
    routeState: RouteState,
    navController: NavHostController
) {
    // systemBarsPadding adds only the insets the Scaffold content has not already consumed, mainly
    // the status bar. The NavHost itself gets no inset padding, so each destination applies
    // insetModifier on its own.
    val insetModifier = modifier.systemBarsPadding()

    // Destinations that read LocalRouteState recompose whenever routeState is replaced after a
    // navigation.
    CompositionLocalProvider(LocalRouteState provides routeState) {
        val startDest = NavSection.Library.route
        // Because the start destination is the Library route, the bar's popUpTo and
        // findStartDestination always unwind to it.
        NavHost(
            navController = navController,
            startDestination = startDest,
            modifier = Modifier.fillMaxSize()
        ) {
            // library/search and library/search_help take no arguments and are dialogs on tablets,
            // so their screens receive the rounded dialog modifier there.
            adaptiveDialogScreen(
                route = "library/search",
                fullScreenModifier = insetModifier
            ) { modifier ->
                LibrarySearchScreen(modifier = modifier, navController = navController)
            }
            adaptiveDialogScreen(
                route = "library/search_help",
                fullScreenModifier = insetModifier
            ) { modifier ->
                LibrarySearchHelpScreen(modifier = modifier, navController = navController)
            }
            // Full screen and dialog routes differ here, so callers must pick
            // "socialNetworkDeprecated" on phones and "library/socialNetworkDeprecated" on
            // tablets. A route string that is not registered makes navigate fail. The dialog
            // ignores both Back and outside taps.
            adaptiveDialogScreen(
                route = "socialNetworkDeprecated",
                dialogRoute = "library/socialNetworkDeprecated",
                dialogProperties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
                fullScreenModifier = insetModifier
            ) { modifier ->
                SocialNetworkDeprecatedScreen(modifier = modifier, navController = navController)
            }
            // The login dialog can be closed with Back but not by tapping outside. Its route also
            // changes between phone and tablet, in the same way as the route above.
            adaptiveDialogScreen(
                route = "socialNetworkDeprecated/login",
                dialogRoute = "library/socialNetworkDeprecated/login",
                dialogProperties = DialogProperties(dismissOnClickOutside = false),
                fullScreenModifier = insetModifier
            ) { modifier ->
                SocialNetworkLoginScreen(modifier = modifier, navController = navController)
            }
            // format has no default and must be given as a Format constant name.
            // currentPage defaults to 0 here, while the PDF reader route defaults it to -1. An
            // absent query arrives as null.
            adaptiveDialogScreen(
                route = "reader/{document_id}/{version_id}/pdf/search?currentPage={currentPage}&restore={restore}&query={query}&format={format}",
                arguments = listOf(
                    navArgument("document_id") { type = NavType.LongType },
                    navArgument("version_id") { type = NavType.LongType },
                    navArgument("currentPage") {
                        // Example: "reader/5/7/pdf/search?format=F", where F is a Format constant
                        // name, gives document_id 5, version_id 7, currentPage 0, restore false
                        // and query null.
                        type = NavType.IntType
                        defaultValue = 0
                    },
                    navArgument("restore") {
                        type = NavType.BoolType
                        defaultValue = false
                    },
                    navArgument("query") {
                        type = NavType.StringType
                        // nullable is required here, since a null default is rejected for a
                        // non-nullable string argument.
                        nullable = true
                        defaultValue = null
                    },
                    navArgument("format") { type = NavType.EnumType(Format::class.java) }
                ),
                fullScreenModifier = insetModifier
            ) { modifier ->
                PdfSearchScreen(modifier = modifier, navController = navController)
            }
            // The HTML search route mirrors the PDF one but takes spineIndex and offset instead of
            // a page, both defaulting to 0. The HTML reader route defaults the same names to -1.
            adaptiveDialogScreen(
                route = "reader/{document_id}/{version_id}/html/search?spineIndex={spineIndex}&offset={offset}&restore={restore}&query={query}&format={format}",
                arguments = listOf(
                    navArgument("document_id") { type = NavType.LongType },
                    navArgument("version_id") { type = NavType.LongType },
                    navArgument("spineIndex") {
                        type = NavType.IntType
                        defaultValue = 0
                    },
                    navArgument("offset") {
                        type = NavType.IntType
                        defaultValue = 0
                    },
                    navArgument("restore") {
                        type = NavType.BoolType
                        defaultValue = false
                    },
                    navArgument("query") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    },
                    navArgument("format") { type = NavType.EnumType(Format::class.java) }
                ),
                fullScreenModifier = insetModifier
            ) { modifier ->
                HtmlSearchScreen(modifier = modifier, navController = navController)
            }
            // reader/search_help has no arguments, so it is shared by both search screens.
            adaptiveDialogScreen(
                route = "reader/search_help",
                fullScreenModifier = insetModifier
            ) { modifier ->
                ReaderSearchHelpScreen(modifier = modifier, navController = navController)
            }
            // LibraryRoute is built on each composition and then invoked with the composable's
            // receiver scope and back stack entry.
            composable(NavSection.Library.route) {
                LibraryRoute(insetModifier, navController)(this, it)
            }
            // The filter and download routes below take no arguments and always render full
            // screen, whatever the device.
            composable("library/filters") {
                LibraryFiltersScreen(modifier = insetModifier, navController = navController)
            }
            composable("library/filters/categories") {
                LibraryFilterCategoriesScreen(modifier = insetModifier, navController = navController)
            }
            composable("library/downloads") {
                LibraryDownloadsScreen(modifier = insetModifier, navController = navController)
            }
            // document_id and version_id are declared IntType here, while the other library and
            // reader routes declare them LongType, so the ids placed in this route must fit an
            // Int. printShopOnly has no default value.
            composable(
                route = "library/versionsList/{document_id}/{version_id}?printShopOnly={printShopOnly}",
                arguments = listOf(
                    navArgument("document_id") { type = NavType.IntType },
                    navArgument("version_id") { type = NavType.IntType },
                    navArgument("printShopOnly") { type = NavType.BoolType }
                )
            ) {
                VersionsListScreen(modifier = insetModifier, navController = navController)
            }
            // The query key is "version", but the placeholder names the argument version_id.
            // Example: "library/details/42" gives version_id -1, and
            // "library/details/42?version=7" gives 7.
            composable(
                route = "library/details/{document_id}?version={version_id}",
                arguments = listOf(
                    navArgument("document_id") { type = NavType.LongType },
                    navArgument("version_id") {
                        type = NavType.LongType
                        defaultValue = -1L
                    }
                )
            ) {
                DocumentDetailsScreen(modifier = insetModifier, navController = navController)
            }
            // Both ids are path segments without defaults, so every navigation to the table of
            // contents must supply them.
            composable(
                route = "library/details/toc/{document_id}/{version_id}",
                arguments = listOf(
                    navArgument("document_id") { type = NavType.LongType },
                    navArgument("version_id") { type = NavType.LongType }
                )
            ) {
                TableOfContentsScreen(modifier = insetModifier, navController = navController)
            }
            // document_id is a LongType path segment, so a literal segment such as "create" cannot
            // be read as an id here. That request goes to the route registered next.
            composable(
                route = "library/details/categories/{document_id}",
                arguments = listOf(
                    navArgument("document_id") { type = NavType.LongType }
                )
            ) {
                DocumentCategoriesScreen(modifier = insetModifier, navController = navController)
            }
            composable("library/details/categories/create") {
                CreateDocumentCategoryScreen(modifier = insetModifier, navController = navController)
            }
            // The code argument is a required string. On tablets the activation screen appears as
            // a dialog under the same route.
            adaptiveDialogScreen(
                route = NavSection.activationRoute,
                arguments = listOf(
                    navArgument("code") { type = NavType.StringType }
                ),
                fullScreenModifier = insetModifier
            ) { modifier ->
                CodeScreen(modifier = modifier, navController = navController)
            }
            // Example: "reader/5/7/pdf" opens with currentPage -1 and searchResultsNavigation
            // false, whereas the PDF search route would read a missing page as 0.
            composable(
                route = "reader/{document_id}/{version_id}/pdf?currentPage={currentPage}&searchResultsNavigation={searchResultsNavigation}",
                arguments = listOf(
                    navArgument("document_id") { type = NavType.LongType },
                    navArgument("version_id") { type = NavType.LongType },
                    navArgument("currentPage") {
                        type = NavType.IntType
                        defaultValue = -1
                    },
                    navArgument("searchResultsNavigation") {
                        type = NavType.BoolType
                        defaultValue = false
                    }
                )
            ) {
                PdfReaderScreen(modifier = insetModifier, navController = navController)
            }
            // file_id is a nullable string on this route, while the media file route declares
            // file_id as LongType. link also defaults to null, and spineIndex and offset both
            // default to -1.
            composable(
                route = "reader/{document_id}/{version_id}/html?link={link}&spineIndex={spineIndex}&offset={offset}&searchResultsNavigation={searchResultsNavigation}&file_id={file_id}",
                arguments = listOf(
                    navArgument("document_id") { type = NavType.LongType },
                    navArgument("version_id") { type = NavType.LongType },
                    navArgument("link") {
                        type = NavType.StringType
                        defaultValue = null
                        nullable = true
                    },
                    navArgument("spineIndex") {
                        type = NavType.IntType
                        defaultValue = -1
                    },
                    navArgument("offset") {
                        type = NavType.IntType
                        defaultValue = -1
                    },
                    navArgument("searchResultsNavigation") {
                        type = NavType.BoolType
                        defaultValue = false
                    },
                    navArgument("file_id") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    }
                )
            ) {
                HtmlReaderDestination(insetModifier, navController).render(this, it)
            }
            // Here format is a path segment parsed by name into a Format constant. Example:
            // "reader/1/2/F/content" gives currentPage, currentSpine and currentOffset -1,
            // tabIndex 0, mediaExists UNKNOWN, mediaLibraryNavigation false and
            // mediaLibraryFileInternalId null.
            composable(
                route = "reader/{document_id}/{version_id}/{format}/content?currentPage={currentPage}&currentSpine={currentSpine}&currentOffset={currentOffset}&tabIndex={tabIndex}&mediaExists={mediaExists}&mediaLibraryNavigation={mediaLibraryNavigation}&mediaLibraryFileInternalId={mediaLibraryFileInternalId}",
                arguments = listOf(
                    navArgument("document_id") { type = NavType.LongType },
                    navArgument("version_id") { type = NavType.LongType },
                    navArgument("format") { type = NavType.EnumType(Format::class.java) },
                    navArgument("currentPage") {
                        type = NavType.IntType
                        defaultValue = -1
                    },
                    navArgument("currentSpine") {
                        type = NavType.IntType
                        defaultValue = -1
                    },
                    navArgument("currentOffset") {
                        type = NavType.IntType
                        defaultValue = -1
                    },
                    navArgument("tabIndex") {
                        type = NavType.IntType
                        defaultValue = 0
                    },
                    navArgument("mediaExists") {
                        type = NavType.EnumType(MediaAvailability::class.java)
                        defaultValue = MediaAvailability.UNKNOWN
                    },
                    navArgument("mediaLibraryNavigation") {
                        type = NavType.BoolType
                        defaultValue = false
                    },
                    navArgument("mediaLibraryFileInternalId") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    }
                )
            ) {
                ReaderContentDestination(insetModifier, navController).render(this, it)
            }
            // Every argument of the annotation route is a required path segment. annotation_uuid
            // is a plain string with no format check.
            composable(
                route = "reader/{document_id}/{version_id}/{format}/content/annotation/{annotation_uuid}",
                arguments = listOf(
                    navArgument("document_id") { type = NavType.LongType },
                    navArgument("version_id") { type = NavType.LongType },
                    navArgument("format") { type = NavType.EnumType(Format::class.java) },
                    navArgument("annotation_uuid") { type = NavType.StringType }
                )
            ) {
                AnnotationDestination(insetModifier, navController).render(this, it)
            }
            // readRights is a query argument with no default value, so callers always append it,
            // as in "?readRights=true".
            composable(
                route = "reader/{document_id}/{version_id}/{format}/content/media/file/{file_id}?readRights={readRights}",
                arguments = listOf(
                    navArgument("document_id") { type = NavType.LongType },
                    navArgument("version_id") { type = NavType.LongType },
                    navArgument("format") { type = NavType.EnumType(Format::class.java) },
                    navArgument("file_id") { type = NavType.LongType },
                    navArgument("readRights") { type = NavType.BoolType }
                )
            ) {
                MediaFileDestination(insetModifier, navController).render(this, it)
            }
            // The query key is "hasTeaser", but the placeholder names the argument teaser. Callers
            // write "?title=T&hasTeaser=true", and the destination reads "teaser". Neither title
            // nor teaser has a default.
            composable(
                route = "reader/{document_id}/{version_id}/{format}/content/media/folderTeaser/{folder_id}?title={title}&hasTeaser={teaser}",
                arguments = listOf(
                    navArgument("document_id") { type = NavType.LongType },
                    navArgument("version_id") { type = NavType.LongType },
                    navArgument("format") { type = NavType.EnumType(Format::class.java) },
                    navArgument("folder_id") { type = NavType.LongType },
                    navArgument("title") { type = NavType.StringType },
                    navArgument("teaser") { type = NavType.BoolType }
                )
            ) {
                MediaFolderTeaserDestination(insetModifier, navController).render(this, it)
            }
            // currentPage is required and has no default. The destination renders with the dialog
            // modifier on tablets and with insetModifier elsewhere.
            adaptiveDialogScreen(
                route = "reader/{document_id}/{version_id}/pageShare?currentPage={currentPage}",
                arguments = listOf(
                    navArgument("document_id") { type = NavType.LongType },
                    navArgument("version_id") { type = NavType.LongType },
                    navArgument("currentPage") { type = NavType.IntType }
                ),
                fullScreenModifier = insetModifier
            ) { modifier ->
                PageShareDialogDestination(navController).render(modifier)
            }
            composable(
                route = "pdf?title={title},uri={uri}",
                arguments = listOf(
                    navArgument("title") {
                        type = NavType.StringType
                        defaultValue = ""
                    },
                    navArgument("uri") { type = NavType.StringType }
                )
            ) {
                PdfViewerDestination(insetModifier, navController).render(this, it)
            }
            // No argument list is given, so annotation_folder_uuid arrives as a string. The
            // lambda's it is the dialog or full screen modifier, passed to render alongside
            // insetModifier.
            adaptiveDialogScreen(
                route = "annotationFolders/{annotation_folder_uuid}",
                fullScreenModifier = insetModifier
            ) {
                AnnotationFolderDialogDestination(insetModifier, navController).render(it)
            }
            // The filters screen has no arguments and always renders full screen.
            composable("annotationFilters") {
                AnnotationFiltersDestination(insetModifier, navController).render(this, it)
            }
            // The print shop and purchase routes each take only a required LongType version_id.
            // They are dialogs on tablets and full screens elsewhere.
            adaptiveDialogScreen(
                route = "printShop/{version_id}",
                arguments = listOf(
                    navArgument("version_id") { type = NavType.LongType }
                ),
                fullScreenModifier = insetModifier
            ) { modifier ->
                PrintShopDialogDestination(navController).render(modifier)
            }
            adaptiveDialogScreen(
                route = "purchase/{version_id}",
                arguments = listOf(
                    navArgument("version_id") { type = NavType.LongType }
                ),
                fullScreenModifier = insetModifier
            ) { modifier ->
                PurchaseDialogDestination(navController).render(modifier)
            }
            // Annotations and News are registered whether or not their tabs are enabled in
            // MainScreen.
            composable(NavSection.Annotations.route) {
                AnnotationsDestination(insetModifier, navController).render(this, it)
            }
            composable(NavSection.News.route) {
                NewsDestination(insetModifier, navController).render(this, it)
            }
            // id is a LongType path segment, so a non-numeric id does not match this route.
            composable(
                route = "news_details/{id}",
                arguments = listOf(
                    navArgument("id") { type = NavType.LongType }
                )
            ) {
                NewsDetailsDestination(insetModifier, navController).render(this, it)
            }
            // The menu routes below all render full screen with insetModifier. Only
            // menu/categories/{id} declares a typed argument.
            composable(NavSection.Menu.route) {
                MenuDestination(insetModifier, navController).render(this, it)
            }
            composable("menu/languages") {
                LanguagesDestination(insetModifier, navController).render(this, it)
            }
            composable("menu/categories") {
                CategoriesDestination(insetModifier, navController).render(this, it)
            }
            // Like the document categories routes, the numeric {id} pattern and the literal
            // "create" route share a prefix, and only digits match this one.
            composable(
                route = "menu/categories/{id}",
                arguments = listOf(
                    navArgument("id") { type = NavType.LongType }
                )
            ) {
                CategoryDestination(insetModifier, navController).render(this, it)
            }
            composable("menu/categories/create") {
                CreateCategoryDestination(insetModifier, navController).render(this, it)
            }
            composable("menu/theme") {
                ThemeScreen(modifier = insetModifier, navController = navController)
            }
            composable("menu/downloadManager") {
                DownloadManagerRoute(insetModifier, navController)(this, it)
            }
            composable("menu/legal") {
                LegalScreen(modifier = insetModifier, navController = navController)
            }
            // legal and title are not declared, so both arrive as strings. title is an optional
            // query argument.
            composable("menu/legal/{legal}?title={title}") {
                LegalDocumentScreen(modifier = insetModifier, navController = navController)
            }
            composable("menu/about") {
                AboutRoute(insetModifier, navController)(this, it)
            }
            composable(NavSection.ActivationCodes.route) {
                ActivationCodesScreen(modifier = insetModifier, navController = navController)
            }
            // Navigating to "account" opens "account/root". All child routes begin with
            // "account/", so the bar's prefix rule keeps a tab whose route is "account" selected
            // on each of them.
            navigation(startDestination = "account/root", route = "account") {
                composable("account/root") {
                    AccountRootRoute(navController)(this, it)
                }
                composable("account/account") {
                    AccountRoute(insetModifier, navController)(this, it)
                }
                composable("account/account/changePassword") {
                    ChangePasswordScreen(modifier = insetModifier, navController = navController)
                }
                composable("account/login") {
                    LoginRoute(navController, insetModifier)(this, it)
                }
                // url is undeclared and so arrives as a string. A url placed in the query must be
                // encoded so its own "?" or "&" does not split the route.
                composable("account/login/web?url={url}") {
                    WebLoginRoute(insetModifier, navController)(this, it)
                }
                composable("account/signup") {
                    SignUpRoute(insetModifier, navController)(this, it)
                }
                composable("account/legal/{legal}?title={title}") {
                    AccountLegalDocumentScreen(modifier = insetModifier, navController = navController)
                }
            }
            // Media screens get the modifier without the system bar padding.
            composable(
                route = "media/image?url={url}",
                arguments = listOf(
                    navArgument("url") { type = NavType.StringType }
                )
            ) {
                // modifier still carries the Scaffold padding and the insets consumed in
                // MainScreen, so only the systemBarsPadding is left out for these media screens.
                ImageRoute(navController, modifier)(this, it)
            }
            composable(
                route = "media/video?url={url}",
                arguments = listOf(
                    navArgument("url") { type = NavType.StringType }
                )
            ) {
                VideoRoute(modifier, navController)(this, it)
            }
            // version_id is a LongType path segment, and url is a required query string with no
            // default.
            composable(
                route = "html/{version_id}/media?url={url}",
                arguments = listOf(
                    navArgument("version_id") { type = NavType.LongType },
                    navArgument("url") { type = NavType.StringType }
                )
            ) {
                HtmlMediaScreen(modifier = modifier, navController = navController)
            }
        }
    }
}
