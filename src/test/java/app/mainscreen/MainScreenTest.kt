/*
 * Exercises the main screen's bottom tab bar, its links from outside and every route of the
 * navigation graph under Robolectric. Sign-in goes through the account repository before the
 * activity is launched, and launch wraps an optional link in an ACTION_VIEW intent so the activity
 * starts as if opened from elsewhere. Tabs are found as selectable nodes with the tab's label,
 * which keeps them apart from screen titles of the same text. The last test walks a table of
 * routes on one navigation controller and requires each destination to show its string resource
 * title, then checks routes that carry their own text.
 */
package app.mainscreen

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.model2.Format
import de.silkcode.lookup.MainActivity
import de.silkcode.lookup.R
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.ActivityTest

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : ActivityTest() {


    // Signs in before the activity starts, as a reader who signed in earlier.
    private fun signIn(login: String = "reader@example.org", password: String = "secret1") {
        // Run blocking so the account is stored before the activity reads it at launch.
        runBlocking { app.graph.accountRepository.loadAccount(login, password, null) }
    }

    private fun launch(link: String? = null): ActivityScenario<MainActivity> =
        ActivityScenario.launch<MainActivity>(Intent(app, MainActivity::class.java).apply { link?.let { action = Intent.ACTION_VIEW; data = Uri.parse(it) } })
            .also { scenario = it }

    /**
     * Label and isSelectable together match the tab item only, not a heading that shows the same
     * text.
     */
    private fun tab(title: String) = compose.onNode(hasText(title) and isSelectable())

    private fun waitFor(text: String) =
        compose.waitUntil(5000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun startsOnLibraryTabWithItsBar() {
        launch()
        // Waits for the tab bar to be composed before any assertion on it.
        compose.waitUntil(5000) { compose.onAllNodes(hasText("Library") and isSelectable()).fetchSemanticsNodes().isNotEmpty() }
        tab("Library").assertIsSelected()
        // Until a reader signs in, the other tabs stay shut.
        listOf("Account", "Annotations", "News", "Menu").forEach { tab(it).assertIsNotEnabled() }
    }

    @Test
    fun tabClickOpensThatTab() {
        signIn()
        launch()
        // Menu stays disabled until the signed-in state reaches the bar; runCatching turns each
        // failed assertion into another poll.
        compose.waitUntil(5000) { runCatching { tab("Menu").assertIsEnabled() }.isSuccess }
        tab("Menu").performClick()
        tab("Menu").assertIsSelected()
        // The account tab opens its graph's start, a sub route, and stays selected there.
        tab("Account").performClick()
        // The account root's own title, not the tab's label of the same text.
        val title = hasText(app.getString(R.string.title_account_root)) and !isSelectable()
        compose.waitUntil(5000) { compose.onAllNodes(title).fetchSemanticsNodes().isNotEmpty() }
        // The tab stays selected although the current destination is a route below the account
        // graph's start.
        tab("Account").assertIsSelected()
    }

    @Test
    fun barHidesOnRouteOutsideTheTabs() {
        signIn()
        // Synced while the server still answers, so the library, with document 10, is on the
        // device before it stops.
        runBlocking { app.graph.documentsRepository.sync() }
        // Offline, a document of the library that is not on the device can still be opened.
        server.stop()
        launch("reader://document/10/101/pdf?page=1")
        // Offline, the link first meets a prompt offering to open it anyway.
        waitFor(app.getString(R.string.deeplink_open_anyway))
        compose.onNode(hasText(app.getString(R.string.deeplink_open_anyway))).performClick()
        // Tapping that offer reaches the PDF reader.
        waitFor(app.getString(R.string.title_pdf_reader))
        // No selectable node remains, so the tab bar is gone on the reader route.
        compose.waitUntil(5000) { compose.onAllNodes(isSelectable()).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun serverMessageThenPromptToOpenTheLinkSource() {
        // The stand-in refuses this account's library with its own message.
        signIn("locked@example.org", "secret4")
        val link = "reader://document/10/101/pdf?page=1"
        launch(link)
        waitFor("Your library is locked. Ask your school to unlock it.")
        // The first OK dismisses the server's message.
        compose.onNode(hasText(app.getString(R.string.dialog_ok))).performClick()
        // The next dialog asks whether to open the link's source, with "document" and the link
        // itself as its arguments; OK then tries the link again.
        waitFor(app.getString(R.string.deeplink_open_prompt, "document", link))
        compose.onNode(hasText(app.getString(R.string.dialog_ok))).performClick()
        // Opened again, the link still meets the message, so the app can't open it.
        waitFor(app.getString(R.string.deeplink_unsupported, link))
    }

    @Test
    fun eachDestinationOpensFromItsRoute() {
        // Routes as the app's own URL builders write them.
        val destinations = mapOf(
            "library/search" to R.string.title_library_search,
            "library/search_help" to R.string.title_library_search_help,
            NavSection.socialNetworkUrl() to R.string.title_social_network_deprecated,
            NavSection.socialLoginUrl() to R.string.title_social_network_login,
            NavSection.pdfSearchUrl(10, 101) to R.string.title_pdf_search,
            NavSection.htmlSearchUrl(20, 201) to R.string.title_html_search,
            "reader/search_help" to R.string.title_reader_search_help,
            NavSection.Library.route to R.string.title_library,
            "library/filters/categories" to R.string.title_library_filter_categories,
            "library/downloads" to R.string.title_library_downloads,
            NavSection.versionsListUrl(10, 101) to R.string.title_versions_list,
            NavSection.detailsUrl(10, 101) to R.string.title_document_details,
            NavSection.tocUrl(10, 101) to R.string.title_table_of_contents,
            NavSection.categoryDetailsUrl(10) to R.string.title_document_categories,
            "library/details/categories/create" to R.string.title_create_document_category,
            NavSection.activationCodeUrl("ABC") to R.string.title_code,
            NavSection.pdfUrl(10, 101) to R.string.title_pdf_reader,
            NavSection.htmlUrl(20, 201) to R.string.title_html_reader,
            NavSection.contentUrl(10, 101, Format.PDF) to R.string.title_reader_content,
            NavSection.annotationUrl(10, 101, Format.PDF, "a1") to R.string.title_annotation,
            NavSection.mediaFileUrl(20, 201, Format.HTML, 5, true) to R.string.title_media_file,
            NavSection.pageShareUrl(10, 101, 2) to R.string.title_page_share,
            NavSection.annotationFoldersUrl("f1") to R.string.title_annotation_folder,
            "annotationFilters" to R.string.title_annotation_filters,
            NavSection.printShopUrl(101) to R.string.title_print_shop,
            NavSection.purchaseUrl(101) to R.string.title_purchase,
            NavSection.Annotations.route to R.string.title_annotations,
            NavSection.News.route to R.string.title_news,
            NavSection.newsDetailsUrl(3) to R.string.title_news_details,
            NavSection.Menu.route to R.string.title_menu,
            "menu/languages" to R.string.title_languages,
            "menu/categories" to R.string.title_categories,
            NavSection.categoriesUrl(4) to R.string.title_category,
            "menu/categories/create" to R.string.title_create_category,
            "menu/theme" to R.string.title_theme,
            "menu/downloadManager" to R.string.title_download_manager,
            "menu/legal" to R.string.title_legal,
            "menu/about" to R.string.title_about,
            NavSection.Account.route to R.string.title_account_root,
            "account/account" to R.string.title_account,
            "account/account/changePassword" to R.string.title_change_password,
            "account/login" to R.string.title_login,
            NavSection.webLoginUrl("https://localhost/") to R.string.title_web_login,
            "account/signup" to R.string.title_sign_up,
            NavSection.imageUrl("a.png") to R.string.title_image,
            NavSection.videoUrl("a.mp4") to R.string.title_video,
            NavSection.htmlMediaUrl(201, "a.png") to R.string.title_html_media,
        )
        // One controller serves the whole walk, so each navigate pushes onto the same back stack.
        val navController = navigation()
        destinations.forEach { (route, title) ->
            compose.runOnUiThread { navController.navigate(route) }
            // waitForIdle, not a timed wait, so the title must be there once the navigation has
            // settled.
            compose.waitForIdle()
            // The message names the route whose title was missing.
            assert(compose.onAllNodes(hasText(app.getString(title))).fetchSemanticsNodes().isNotEmpty()) { "$route does not show its title" }
        }
        // The filters screen, the PDF viewer, the media folder and the legal documents show what their routes carry.
        compose.runOnUiThread { navController.navigate(NavSection.folderTeaserUrl(20, 201, Format.HTML, 6, "Intro", false)) }
        waitFor("Intro")
        compose.runOnUiThread { navController.navigate(NavSection.pdfTitleUrl("Guide", Uri.parse("file:///guide.pdf"))) }
        waitFor("Guide")
        // Both legal documents are opened with their section, menu or account, and the title the
        // route passes.
        compose.runOnUiThread { navController.navigate(NavSection.legalTitleUrl(NavSection.Legal.TermsOfUse, "menu", "Terms")) }
        waitFor("Terms")
        compose.runOnUiThread { navController.navigate(NavSection.legalTitleUrl(NavSection.Legal.Privacy, "account", "Privacy")) }
        waitFor("Privacy")
        compose.runOnUiThread { navController.navigate("library/filters") }
        // Show is the filters screen's first section, so its label confirms the screen composed.
        waitFor("Show")
    }
}
