/*
 * Reacts to the view model's pending deep link in two passes. A LaunchedEffect keyed on the link
 * navigates for links without an error and then consumes them. The composition body shows one
 * dialog per failure kind, and the dismiss callback of each shown dialog consumes the link. After
 * the deep-link dialogs, a separate link prompt from the view model is rendered by its state, with
 * an early return when there is none. The two private helpers wrap ConfirmationDialog for the
 * download and open-anyway suggestions.
 */
package app.deeplink

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import de.silkcode.lookup.R
import de.silkcode.lookup.service.DownloadService
import dialog.ConfirmationDialog
import dialog.ErrorDialog
import link.DeepLink
import app.model2.Format
import main.LinkPromptState
import app.mainscreen.MainViewModel
import app.mainscreen.NavSection
import resolver.DeepLinkResolver.Failure
import text.resolveText

/**
 * Handles the pending deep link of [viewModel]: opens the linked document
 * or the library, and shows the dialogs for failed deep links and for the
 * view model's link prompt.
 */
@Composable
fun DeepLinksConsumer(
    viewModel: MainViewModel,
    navController: NavController,
) {
    // collectAsState turns the view model's deepLink flow into state, so a new value recomposes
    // this function and restarts the effect below.
    val deepLink by viewModel.deepLink.collectAsState()

    // Because the effect is keyed on the link value, it is cancelled and relaunched whenever the
    // pending link changes, including when consumeDeepLink clears it to null.
    LaunchedEffect(deepLink) {
        deepLink?.let { link ->
            // A failed link stays pending until its dialog is dismissed.
            if (link.error == null) {
                when (link) {
                    is DeepLink.Document -> {
                        // The page is nullable and only used for PDF routes; for example, a link
                        // page of 3 becomes route page 2, and a null page stays null.
                        val page = link.page
                        // If the document id, version id or type is missing, nothing is opened, but
                        // the link is still consumed below.
                        link.documentId?.let { documentId ->
                            link.versionId?.let { versionId ->
                                link.type?.let { type ->
                                    val route = when (type) {
                                        // The route takes the page one lower than the link.
                                        Format.PDF ->
                                            NavSection.pdfUrl(documentId, versionId, page?.let { it - 1 })

                                        // HTML routes carry no page, so a page in the link is
                                        // ignored for this format.
                                        Format.HTML ->
                                            NavSection.htmlUrl(documentId, versionId)
                                    }
                                    // popUpTo("library") with inclusive false removes destinations
                                    // above library before pushing the reader, so going back
                                    // returns to the library.
                                    navController.navigate(route) {
                                        popUpTo("library") { inclusive = false }
                                    }
                                }
                            }
                        }
                    }

                    is DeepLink.Library -> {
                        // Navigates only when library is not already current; inclusive true
                        // replaces an existing library entry instead of stacking a second copy.
                        if (navController.currentDestination?.route != "library") {
                            navController.navigate("library") {
                                popUpTo("library") { inclusive = true }
                            }
                        }
                        // A search runs only when both query and filter are present, with the
                        // filter's first and second passed as the remaining search arguments.
                        link.query?.let { query ->
                            link.filter?.let { filter ->
                                viewModel.search(query, filter.first, filter.second)
                            }
                        }
                    }
                }
                // Reached for every error-free link, whether or not a route was opened, so the
                // link is not handled again when the effect or composable starts later.
                viewModel.consumeDeepLink()
            }
        }
    }

    // This block runs on every recomposition while a link is pending; error-free links reach the
    // else branches and show nothing, since the effect consumes them.
    deepLink?.let { link ->
        if (link is DeepLink.Document) {
            // Only document failure kinds are matched here; library failures fall into else.
            when (val failure = deepLink?.error) {
                // Most branches only consume the link on dismissal; the DocumentMessage branch
                // also opens the link's source through the view model right after consuming it.
                Failure.Generic -> ErrorDialog(
                    text = stringResource(R.string.deeplink_error),
                    onDismissRequest = { viewModel.consumeDeepLink() },
                )

                is Failure.DocumentMessage -> ErrorDialog(
                    text = resolveText(failure.message),
                    onDismissRequest = {
                        viewModel.consumeDeepLink()
                        viewModel.openSource(link.source)
                    },
                )

                Failure.PreviewUnavailable -> ErrorDialog(
                    text = stringResource(R.string.deeplink_preview_unavailable),
                    onDismissRequest = { viewModel.consumeDeepLink() },
                )

                Failure.NotAvailable -> ConfirmationDialog(
                    text = stringResource(R.string.deeplink_not_available),
                    onDismissRequest = { viewModel.consumeDeepLink() },
                )

                // Missing ids become 0L for the download suggestion; the three download branches
                // differ only in their message.
                Failure.NotDownloaded -> DownloadSuggestionDialog(
                    text = stringResource(R.string.deeplink_not_downloaded),
                    documentId = link.documentId ?: 0L,
                    versionId = link.versionId ?: 0L,
                    onDismiss = { viewModel.consumeDeepLink() },
                )

                Failure.DownloadAgain -> DownloadSuggestionDialog(
                    text = stringResource(R.string.deeplink_download_again),
                    documentId = link.documentId ?: 0L,
                    versionId = link.versionId ?: 0L,
                    onDismiss = { viewModel.consumeDeepLink() },
                )

                Failure.DownloadIncomplete -> DownloadSuggestionDialog(
                    text = stringResource(R.string.deeplink_download_incomplete),
                    documentId = link.documentId ?: 0L,
                    versionId = link.versionId ?: 0L,
                    onDismiss = { viewModel.consumeDeepLink() },
                )

                Failure.NotSignedIn -> ConfirmationDialog(
                    text = stringResource(R.string.deeplink_not_signed_in),
                    onDismissRequest = { viewModel.consumeDeepLink() },
                )

                // A missing type defaults to PDF, so in that case confirming opens a PDF route.
                Failure.NotAvailableOffline -> OpenAnywaySuggestionDialog(
                    text = stringResource(R.string.deeplink_not_available_offline),
                    documentId = link.documentId ?: 0L,
                    versionId = link.versionId ?: 0L,
                    type = link.type ?: Format.PDF,
                    navController = navController,
                    onDismiss = { viewModel.consumeDeepLink() },
                )

                Failure.AssetUnavailable -> OpenAnywaySuggestionDialog(
                    text = stringResource(R.string.deeplink_asset_unavailable),
                    documentId = link.documentId ?: 0L,
                    versionId = link.versionId ?: 0L,
                    type = link.type ?: Format.PDF,
                    navController = navController,
                    onDismiss = { viewModel.consumeDeepLink() },
                )

                else -> Unit
            }
        }
        // A link is only one of the two types, so at most one of these blocks shows a dialog.
        if (link is DeepLink.Library) {
            when (val failure = deepLink?.error) {
                Failure.LibraryNotFound -> ErrorDialog(
                    text = stringResource(R.string.deeplink_library_not_found),
                    onDismissRequest = { viewModel.consumeDeepLink() },
                )

                is Failure.LibraryMessage -> ErrorDialog(
                    text = resolveText(failure.message),
                    onDismissRequest = { viewModel.consumeDeepLink() },
                )

                else -> Unit
            }
        }
    }

    // The prompt is independent of the deep link, so its dialog can be composed alongside a
    // deep-link dialog; without a prompt, nothing more is shown.
    val prompt = viewModel.linkPrompt ?: return
    when (prompt.state) {
        // The empty onDismissRequest leaves ending the prompt to the onConfirm and onDismiss
        // callbacks.
        LinkPromptState.AwaitingConfirmation -> ConfirmationDialog(
            text = stringResource(
                R.string.deeplink_open_prompt,
                prompt.target.title,
                prompt.target.source,
            ),
            dismissText = stringResource(R.string.deeplink_dismiss),
            onConfirm = { viewModel.confirmPrompt() },
            onDismiss = { viewModel.dismissPrompt() },
            onDismissRequest = {},
        )

        // Pending shows nothing and leaves the prompt in place until its state changes.
        LinkPromptState.Pending -> Unit

        // The unsupported message names the target's source, and dismissing it clears the prompt
        // through dismissPrompt.
        LinkPromptState.Unsupported -> ConfirmationDialog(
            text = stringResource(R.string.deeplink_unsupported, prompt.target.source),
            onDismissRequest = { viewModel.dismissPrompt() },
        )

        is LinkPromptState.Failed -> ErrorDialog(
            text = resolveText(prompt.state.message),
            onDismissRequest = { viewModel.dismissPrompt() },
        )
    }
}

/**
 * Suggests downloading the linked version; confirming starts [DownloadService].
 */
@Composable
private fun DownloadSuggestionDialog(
    text: String,
    documentId: Long,
    versionId: Long,
    onDismiss: () -> Unit,
) {
    // The context is read during composition so that the confirm lambda can start the service
    // later.
    val context = LocalContext.current
    // Confirming only starts the service; the link is consumed through onDismissRequest, which
    // this wrapper receives as onDismiss.
    ConfirmationDialog(
        text = text,
        confirmText = stringResource(R.string.deeplink_download_now),
        onConfirm = { DownloadService.start(context, documentId, versionId) },
        dismissText = stringResource(R.string.deeplink_dismiss),
        onDismissRequest = onDismiss,
    )
}

/**
 * Suggests opening the linked document anyway; confirming navigates to its reader route.
 */
@Composable
private fun OpenAnywaySuggestionDialog(
    text: String,
    documentId: Long,
    versionId: Long,
    type: Format,
    navController: NavController,
    onDismiss: () -> Unit,
) {
    // Confirming only navigates; as in the download wrapper, consuming the link is left to
    // onDismiss.
    ConfirmationDialog(
        text = text,
        confirmText = stringResource(R.string.deeplink_open_anyway),
        onConfirm = {
            val route = when (type) {
                // No page is passed, so the reader opens without the link's page.
                Format.PDF -> NavSection.pdfUrl(documentId, versionId)
                Format.HTML -> NavSection.htmlUrl(documentId, versionId)
            }
            navController.navigate(route) {
                // The same back-stack rule as the main handler applies, so going back from the
                // reader lands on the library.
                popUpTo("library") { inclusive = false }
            }
        },
        dismissText = stringResource(R.string.deeplink_dismiss),
        onDismissRequest = onDismiss,
    )
}
