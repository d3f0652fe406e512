/*
 * Maps the route's legal argument to a LegalDocType, fetches that document's text from configApi
 * and shows the text, the error, or a progress indicator. The title comes from the route, or a
 * default string when the route has none.
 */
package app.mainscreen

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import app.account.Form
import app.account.Progress
import app.account.text
import app.data.LegalDocuments.LegalDocType
import app.deeplink.AppTopBar
import app.deeplink.ScreenScaffold
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R
import result.LoadResult

/** The legal document the route names ({legal}), under the route's title: its text, or why it cannot be had. */
@Composable
fun LegalDocumentScreen(modifier: Modifier, navController: NavHostController) {
    // The arguments are read once, from the entry that is current at first composition.
    val arguments = remember { navController.currentBackStackEntry?.arguments }
    // An unknown or missing segment gives no type, and nothing is fetched.
    val type = when (arguments?.getString("legal")) {
        NavSection.Legal.TermsOfUse.getPathSegment() -> LegalDocType.TermsOfUse
        NavSection.Legal.Privacy.getPathSegment() -> LegalDocType.DataPrivacy
        NavSection.Legal.Imprint.getPathSegment() -> LegalDocType.Imprint
        else -> null
    }
    val document by produceState<LoadResult<String>?>(null, type) {
        value = type?.let {
            // The request goes to "legal/" plus the type's value. On success, use reads the body
            // into a string and then closes it; an error is passed on unchanged.
            when (val result = LookUpApplication.instance.graph.configApi.getByUrl("legal/${it.value}")) {
                is LoadResult.LoadResultSuccess -> LoadResult.LoadResultSuccess(result.value.use { body -> body.string() })
                is LoadResult.LoadResultError -> LoadResult.LoadResultError(result.error)
            }
        }
    }
    val title = arguments?.getString("title") ?: stringResource(R.string.title_legal_document)
    ScreenScaffold(modifier, topBar = { AppTopBar(title) { navController.popBackStack() } }) {
        Form {
            when (val shown = document) {
                is LoadResult.LoadResultSuccess -> Text(shown.value)
                is LoadResult.LoadResultError -> Text(shown.error.text())
                // A null document means either an unknown type, which shows a message, or a fetch
                // still running, which shows progress.
                null -> if (type == null) Text(stringResource(R.string.account_legal_unknown)) else Progress(true)
            }
        }
    }
}

/**
 * The account screens show the same legal document screen.
 */
@Composable
fun AccountLegalDocumentScreen(modifier: Modifier, navController: NavHostController) = LegalDocumentScreen(modifier, navController)
