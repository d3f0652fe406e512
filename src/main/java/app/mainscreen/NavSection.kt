/*
 * Defines the main screen's bottom-bar tabs and builds the route strings used for navigation. Each
 * tab object carries its route and two drawable ids, and its title and icon are resolved inside
 * composition. The companion's builders put ids into path segments and pass optional parameters to
 * appendQuery, which drops null values and joins the rest into a query string. Some routes switch
 * their prefix on BuildFlags.useNewRoutes, so a route pattern and the URL built for it depend on
 * the same flag.
 */
package app.mainscreen

import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.config.BuildFlags
import app.model.MediaAvailability
import app.model2.DocumentVersion
import app.model2.Format
import de.silkcode.lookup.R

/**
 * route is the tab's destination key; filledIconRes and iconRes hold two drawable variants, and
 * only iconRes is read in this class.
 */
sealed class NavSection(val route: String, @DrawableRes val filledIconRes: Int, @DrawableRes val iconRes: Int) {
    /** The tab's name in the bottom bar. */
    val title: String
        /**
         * stringResource reads resources from the current composition, so title can only be read
         * from composable code; the when needs no else branch because it covers all six
         * subclasses.
         */
        @Composable get() = stringResource(
            when (this) {
                Menu -> R.string.nav_menu
                Library -> R.string.nav_library
                News -> R.string.nav_news
                Account -> R.string.nav_account
                Annotations -> R.string.nav_annotations
                ActivationCodes -> R.string.nav_activation_codes
            }
        )

    val icon: ImageVector
        /**
         * Builds the vector from iconRes only; filledIconRes is not used here.
         */
        @Composable get() = ImageVector.vectorResource(iconRes)

    companion object {
        // This is evaluated once, when the companion is initialized, while activationCodeUrl
        // checks the flag on each call; {code} is the placeholder that activationCodeUrl fills,
        // e.g. code X gives activation_codes/X under the new routes.
        val activationRoute = if (BuildFlags.useNewRoutes()) "activation_codes/{code}" else "activationCode/{code}"

        fun activationCodeUrl(code: String) = (if (BuildFlags.useNewRoutes()) "activation_codes/$code" else "activationCode/$code")

        fun annotationFoldersUrl(folderUuid: String) = "annotationFolders/$folderUuid"
        /**
         * This returns null when the version has no preferred variant. documentId fills the
         * documentId slot and id fills versionId.
         */
        fun versionUrl(version: DocumentVersion): String? =
            when (version.preferredVariant?.format) {
                // Each reader gets only the two ids, so appendQuery has nothing to add and returns
                // the bare path, e.g. reader/4/7/pdf.
                Format.PDF -> pdfUrl(version.documentId, version.id)
                Format.HTML -> htmlUrl(version.documentId, version.id)
                null -> null
            }

        fun categoriesUrl(categoryId: Long) = "menu/categories/${categoryId}"
        fun versionsListUrl(documentId: Long, selected: Long, printShopOnly: Boolean = false) = "library/versionsList/${documentId}/${selected}?printShopOnly=${printShopOnly}"
        fun htmlMediaUrl(versionId: Long, url: String) = "html/${versionId}/media?url=${url}"
        // legalUrl(Legal.Privacy) gives menu/legal/privacy; another root puts the same page under
        // a different route prefix.
        fun legalUrl(legal: Legal, root: String = "menu") = "$root/legal/${legal.getPathSegment()}"
        fun legalTitleUrl(legal: Legal, root: String, title: String) = "$root/legal/${legal.getPathSegment()}?title=${title}"

        fun imageUrl(url: String) = "media/image?url=${url}"
        fun videoUrl(url: String) = "media/video?url=${url}"

        fun newsDetailsUrl(articleId: Long) = "news_details/${articleId}"

        // A null startPage or searchResultsNavigation is left out, so pdfUrl(4, 7, startPage = 3)
        // gives reader/4/7/pdf?currentPage=3.
        fun pdfUrl(
            documentId: Long,
            versionId: Long,
            startPage: Int? = null,
            searchResultsNavigation: Boolean? = null
        ) = appendQuery("reader/${documentId}/${versionId}/pdf",  "currentPage" to startPage, "searchResultsNavigation" to searchResultsNavigation)
        fun pageShareUrl(versionId: Long, bookmarkVersionId: Long, currentPage: Int) = "reader/${versionId}/${bookmarkVersionId}/pageShare?currentPage=${currentPage}"

        fun pdfTitleUrl(title: String, uri: Uri) = "pdf?title=${title},uri=${uri}"

        fun printShopUrl(versionId: Long) = "printShop/${versionId}"

        fun htmlUrl(
            documentId: Long,
            versionId: Long,
            link: String? = null,
            startSpine: Int? = null,
            startOffset: Int? = null,
            searchResultsNavigation: Boolean? = null,
            fileId: String? = null
        ) = appendQuery("reader/${documentId}/${versionId}/html", "link" to link, "spineIndex" to startSpine, "offset" to startOffset, "searchResultsNavigation" to searchResultsNavigation, "file_id" to fileId)

        fun categoryDetailsUrl(documentId: Long) = "library/details/categories/$documentId"

        fun detailsUrl(
            documentId: Long,
            versionId: Long,
        ) = "library/details/${documentId}?version=${versionId}"

        fun tocUrl(
            documentId: Long,
            versionId: Long,
        ) = "library/details/toc/${documentId}/${versionId}"

        fun purchaseUrl(versionId: Long) = "purchase/$versionId"

        fun annotationUrl(
            documentId: Long,
            versionId: Long,
            format: Format,
            annotationUuid: String
        ) = "reader/$documentId/$versionId/$format/content/annotation/${annotationUuid}"

        fun mediaFileUrl(
            documentId: Long,
            versionId: Long,
            format: Format,
            fileId: Long,
            readRights: Boolean
        ) = "reader/$documentId/$versionId/$format/content/media/file/$fileId?readRights=$readRights"

        fun folderTeaserUrl(
            documentId: Long,
            versionId: Long,
            format: Format,
            folderId: Long,
            title: String,
            hasTeaser: Boolean
        ) = "reader/$documentId/$versionId/$format/content/media/folderTeaser/$folderId?title=$title&hasTeaser=$hasTeaser"

        // Unlike pdfUrl, the page, spine, tab and media defaults are not null, so they always
        // appear in the query. Only startOffset and mediaLibraryFileInternalId can be dropped, and
        // an unset page is sent as currentPage=-1.
        fun contentUrl(
            documentId: Long,
            versionId: Long,
            format: Format,
            startPage: Int = -1,
            startSpine: Int = -1,
            startOffset: Int? = null,
            tabIndex: Int = 0,
            mediaExists: MediaAvailability = MediaAvailability.UNKNOWN,
            mediaLibraryNavigation: Boolean = false,
            mediaLibraryFileInternalId: String? = null
        ) = appendQuery(
            "reader/$documentId/$versionId/$format/content",
            "currentPage" to startPage,
            "currentSpine" to startSpine,
            "currentOffset" to startOffset,
            "tabIndex" to tabIndex,
            "mediaExists" to mediaExists,
            "mediaLibraryNavigation" to mediaLibraryNavigation,
            "mediaLibraryFileInternalId" to mediaLibraryFileInternalId
        )

        // restore and the fixed format are never null, so the result always has a query string,
        // even when no position or query text is given.
        fun htmlSearchUrl(
            documentId: Long,
            versionId: Long,
            startSpine: Int? = null,
            startOffset: Int? = null,
            restore: Boolean = false,
            query: String? = null
        ) = appendQuery(
            "reader/$documentId/$versionId/html/search", "spineIndex" to startSpine, "offset" to startOffset, "restore" to restore, "query" to query, "format" to Format.HTML
        )

        // startPage defaults to 0 rather than null, so currentPage=0 is sent unless a page is
        // passed.
        fun pdfSearchUrl(
            documentId: Long,
            versionId: Long,
            startPage: Int = 0,
            restore: Boolean = false,
            query: String? = null
        ) = appendQuery(
            "reader/$documentId/$versionId/pdf/search", "currentPage" to startPage, "restore" to restore, "query" to query, "format" to Format.PDF
        )


        fun webLoginUrl(url: String) = appendQuery("account/login/web", "url" to url)
        // Both social routes gain a library/ prefix under the new-route flag, in the same way as
        // the activation routes.
        fun socialNetworkUrl() = if (BuildFlags.useNewRoutes()) "library/socialNetworkDeprecated" else "socialNetworkDeprecated"
        fun socialLoginUrl() = if (BuildFlags.useNewRoutes()) "library/socialNetworkDeprecated/login" else "socialNetworkDeprecated/login"

        // Appends the parameters with non-null values as a query string.
        private fun appendQuery(path: String, vararg queries: Pair<String, Any?>): String {
            // Only null values are removed; empty strings, 0 and false are kept and written out as
            // text.
            val filteredQueries = queries.filter { it.second != null }
            if (filteredQueries.isEmpty()) {
                return path
            }
            // Each value is written through its toString with no URL encoding, e.g. ("a" to 1, "b"
            // to null, "c" to "x") gives path?a=1&c=x.
            val query = filteredQueries.joinToString("&") { "${it.first}=${it.second}" }
            return "$path?$query"
        }
    }

    /**
     * Each legal page is a singleton, and its private name is the URL segment that getPathSegment
     * returns.
     */
    sealed class Legal(private val name: String) {
        fun getPathSegment(): String = name
        object TermsOfUse: Legal("termsOfUse")
        object Privacy: Legal("privacy")
        object Imprint: Legal("imprint")
    }

    /**
     * Menu and Annotations pass the same drawable to both icon slots, so their filled and outline
     * icons are identical.
     */
    data object Menu : NavSection("menu", R.drawable.menu_24px, R.drawable.menu_24px)
    data object Library : NavSection("library", R.drawable.home_filled_24px, R.drawable.home_24px)
    data object News : NavSection("news", R.drawable.news_filled_24px, R.drawable.news_24px)
    object Account : NavSection("account", R.drawable.account_circle_filled_24px, R.drawable.account_circle_24px)
    data object ActivationCodes : NavSection("activation_codes", R.drawable.e_document_filled_24px, R.drawable.e_document_24px)
    data object Annotations : NavSection("annotations", R.drawable.annotation_24px, R.drawable.annotation_24px)
}
