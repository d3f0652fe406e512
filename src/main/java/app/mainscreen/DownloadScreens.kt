/*
 * Screens for downloads and activation codes. The download manager lists
 * DocumentVersionViewModel.files with each download's status and progress. The code screens read
 * and write graph.mediaStore, and after adding or archiving a code they schedule a library sync
 * through workScheduler. CodeConfirmation shows a dialog while graph.codeConfirmation holds a
 * pending answer, and completes that answer with the reader's choice.
 */
package app.mainscreen

import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.deeplink.Button
import app.deeplink.formatLabel
import app.documents.DocumentVersionViewModel
import app.model2.Format
import app.model2.LoadingStatus
import dialog.ConfirmationDialog
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R
import kotlinx.coroutines.launch

/** The downloads: each with its progress and state; the running one can be cancelled, the others removed. */
@Composable
fun DownloadManagerScreen(modifier: Modifier, navController: NavHostController) {
    val viewModel: DocumentVersionViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)
    val files by viewModel.files.collectAsStateWithLifecycle()
    // The clear button is offered only while hasMatch is true.
    val hasMatch by viewModel.hasMatch.collectAsStateWithLifecycle()
    val clear: @Composable () -> Unit = { Button(stringResource(R.string.library_clear)) { viewModel.clearAll() } }
    ListScreen(R.string.title_download_manager, modifier, navController, if (hasMatch) listOf(clear) else emptyList()) {
        // Before files load, the value is null and no rows appear.
        files.orEmpty().forEach { (version, info) ->
            val status = version.variants.firstOrNull { it.format == info.format }?.loadingStatus
            // PDF progress counts pages, for example 12 of 40. HTML progress is a percentage, so
            // 40 shows as 40 of 100.
            val (done, total) = if (info.format == Format.PDF) info.pagesLoaded to info.pagesTotal else info.htmlContentLoadingProgress to 100
            TextRow("${version.title} ${version.editionShort} · ${stringResource(info.format.formatLabel())}")
            TextRow(stringResource(status.label()) + " · " + stringResource(R.string.library_progress, done, total))
            // Only a download that is loading gets Cancel, which calls updateVersion; any other
            // status gets Remove, which calls saveVersion.
            if (status == LoadingStatus.Loading) {
                TextRow(stringResource(R.string.library_cancel)) { viewModel.updateVersion(version, info.format) }
            } else {
                TextRow(stringResource(R.string.library_remove)) { viewModel.saveVersion(version, info.format) }
            }
        }
    }
}

/**
 * The library's downloads entry shows the same screen.
 */
@Composable
fun LibraryDownloadsScreen(modifier: Modifier, navController: NavHostController) = DownloadManagerScreen(modifier, navController)

/**
 * The when maps every status, including null, to a label; Error is matched by type.
 */
private fun LoadingStatus?.label() = when (this) {
    LoadingStatus.Queued -> R.string.library_status_queued
    LoadingStatus.Loading -> R.string.library_status_loading
    LoadingStatus.LinkKindSimple -> R.string.library_status_loaded
    is LoadingStatus.Error -> R.string.library_status_failed
    // LinkKindComplex and a missing status share the not-loaded label.
    LoadingStatus.LinkKindComplex, null -> R.string.library_status_not_loaded
}

/** An activation code the reader entered: its name, its access and its last error; it can be removed. */
@Composable
fun CodeScreen(modifier: Modifier, navController: NavHostController) {
    val graph = LookUpApplication.instance.graph
    val code = routeArguments()?.getString("code").orEmpty()
    // remember(code) keeps one flow per code. The start value is null, so nothing is drawn until
    // the item arrives.
    val item by remember(code) { graph.mediaStore.observeItem(code) }.collectAsStateWithLifecycle(null)
    // Jobs in this scope are cancelled when the screen leaves the composition.
    val scope = rememberCoroutineScope()
    ListScreen(R.string.title_code, modifier, navController) {
        val current = item ?: return@ListScreen
        TextRow(current.name)
        TextRow(current.code)
        // The item's isTrial flag picks the trial or full-access label.
        TextRow(stringResource(if (current.isTrial) R.string.library_code_trial else R.string.library_code_full))
        current.errorMessage?.let { TextRow(it) }
        // A removed code is no longer sent, and the next sync drops what it gave.
        if (!current.isDeleted) TextRow(stringResource(R.string.library_remove)) {
            // The archive call completes before the sync is scheduled, so the sync runs after the
            // code is archived.
            scope.launch {
                graph.mediaStore.archiveItem(current)
                graph.workScheduler.scheduleLibrarySync()
            }
        }
    }
}

/** The activation codes entered on this device, each opening its page; Add enters a new one and brings the library up to date. */
@Composable
fun ActivationCodesScreen(modifier: Modifier, navController: NavHostController) {
    val graph = LookUpApplication.instance.graph
    // remember keeps a single observeItems flow across recompositions.
    val items by remember { graph.mediaStore.observeItems() }.collectAsStateWithLifecycle(emptyList())
    var name by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val add: @Composable () -> Unit = {
        Button(stringResource(R.string.library_add)) {
            // A blank code is ignored; a blank name is allowed. Both are trimmed, and the fields
            // keep their text after adding.
            if (code.isNotBlank()) scope.launch {
                graph.mediaStore.createItem(name.trim(), code.trim())
                graph.workScheduler.scheduleLibrarySync()
            }
        }
    }
    ListScreen(R.string.nav_activation_codes, modifier, navController, listOf(add)) {
        // Each row opens that code's page, addressed by the code itself.
        items.forEach { TextRow("${it.name} · ${it.code}") { navController.navigate(NavSection.activationCodeUrl(it.code)) } }
        TextField(name, { name = it }, singleLine = true, label = { Text(stringResource(R.string.library_code_name)) })
        TextField(code, { code = it }, singleLine = true, label = { Text(stringResource(R.string.library_code)) })
    }
}

/** While a library sync waits for it: the server asks to confirm a code; OK sends the request again, Cancel keeps the first answer. */
@Composable
fun CodeConfirmation() {
    val confirmation = LookUpApplication.instance.graph.codeConfirmation
    // With no pending answer, the dialog is not shown.
    val answer = confirmation.collectAsStateWithLifecycle().value ?: return
    // OK only completes the answer with true. Cancel completes it with false and also clears the
    // pending value, which hides the dialog.
    ConfirmationDialog(
        stringResource(R.string.library_code_confirm),
        onConfirm = { answer.complete(true) },
        dismissText = stringResource(R.string.library_cancel),
        onDismissRequest = { answer.complete(false); confirmation.value = null },
    )
}
