/*
 * Composes the annotation screens around AnnotationsViewModel: the list with folders, one folder,
 * the text filter and one annotation. Screens read the view model's flows with collectAsState and
 * send taps to viewModel.actions. The view model answers with an actionState effect or a command,
 * which these composables turn into navigation, dialogs or progress. Effects that navigate or
 * finish run in a LaunchedEffect keyed on the effect and then call resetState, so each one acts
 * once. Deleting a folder goes in steps: the command stores the folder and asks for its status,
 * and the in-use or unused effect then picks confirmation or immediate deletion.
 */
package app.mainscreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.AlertDialog
import androidx.compose.material.Checkbox
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import annotations.AnnotationListItem
import annotations.AnnotationText
import app.deeplink.AppTopBar
import app.deeplink.Button
import app.deeplink.ScreenScaffold
import app.model2.Folder
import app.model2.Format
import app.ui.annotations.AnnotationsState
import app.ui.annotations.FilterState
import app.ui.annotations.viewmodel.AnnotationsCommand
import app.ui.annotations.viewmodel.AnnotationsEffect
import app.ui.annotations.viewmodel.AnnotationsViewModel
import app.util.spacing
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R
import dialog.ConfirmationDialog
import dialog.ErrorDialog

/**
 * Each screen's default view model comes from the application factory; within one
 * ViewModelStoreOwner, repeated calls return the same instance.
 */
@Composable
private fun annotationsViewModel(): AnnotationsViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory)

/** The reader's annotations, newest first, and folders, both narrowed by the filter; a new folder; progress and errors. */
@Composable
fun AnnotationsScreen(modifier: Modifier, navController: NavHostController, viewModel: AnnotationsViewModel = annotationsViewModel()) {
    val loading by viewModel.loading.collectAsState()
    val effect by viewModel.actionState.collectAsState()
    // Whether the new-folder dialog is open; remembered, so it survives recomposition.
    var newFolder by remember { mutableStateOf(false) }
    ScreenScaffold(modifier, topBar = {
        AppTopBar(stringResource(R.string.title_annotations), listOf(
            { Button(stringResource(R.string.annotations_filter)) { navController.navigate("annotationFilters") } },
            { Button(stringResource(R.string.annotations_new_folder)) { newFolder = true } },
        )) { navController.popBackStack() }
    }) {
        if (loading) LinearProgressIndicator(Modifier.fillMaxWidth())
        // Folders are listed only on this screen, not on a folder's own screen.
        AnnotationList(viewModel, navController, showFolders = true)
    }
    // The dialog starts empty and hands its text to createFolder; dismissing it only closes it,
    // and the Done effect closes it too.
    if (newFolder) TextDialog(R.string.annotations_folder_title, "", viewModel.actions::createFolder) { newFolder = false }
    when (val e = effect) {
        // Done closes the new-folder dialog and clears the effect. OpenFolder navigates to the
        // folder's route first and then resets.
        AnnotationsEffect.Done -> LaunchedEffect(e) { newFolder = false; viewModel.resetState() }
        is AnnotationsEffect.OpenFolder -> LaunchedEffect(e) { navController.navigate(NavSection.annotationFoldersUrl(e.folder.id)); viewModel.resetState() }
        is AnnotationsEffect.ShowError -> ErrorDialog(stringResource(R.string.annotations_error), viewModel::resetState)
        else -> {}
    }
    // Nothing extra happens here after a delete, since this screen lists folders rather than
    // showing one.
    FolderDialogs(viewModel) {}
}

/** One folder's annotations, its actions and the state of its last export or download. */
@Composable
fun AnnotationFolderScreen(modifier: Modifier, navController: NavHostController, viewModel: AnnotationsViewModel = annotationsViewModel()) {
    // The list starts empty, so folder stays null until the folders arrive, and also when no
    // folder matches folderId.
    val folder = viewModel.folders.collectAsState(emptyList()).value.firstOrNull { it.id == viewModel.folderId }
    val loading by viewModel.loading.collectAsState()
    val effect by viewModel.actionState.collectAsState()
    // Precedence of the status: a ShowError effect gives Fail, else loading gives Pending, else
    // Success. For example, an error during loading still shows Fail.
    val state = AnnotationFolderSubscriptionState(
        viewModel.actions.state.collectAsState().value,
        (effect as? AnnotationsEffect.ShowError)?.let { SubscriptionStatus.Fail(it.error) } ?: if (loading) SubscriptionStatus.Pending else SubscriptionStatus.Success,
    )
    // listOfNotNull leaves the menu out of the top bar while the folder is null.
    ScreenScaffold(modifier, topBar = {
        AppTopBar(stringResource(R.string.title_annotation_folder), listOfNotNull(folder?.let { { FolderMenu(viewModel, it) } })) { navController.popBackStack() }
    }) {
        folder?.let { Text(it.title, Modifier.padding(spacing(2))) }
        // Success adds nothing; only pending and failure add a row.
        when (state.status) {
            SubscriptionStatus.Pending -> LinearProgressIndicator(Modifier.fillMaxWidth())
            is SubscriptionStatus.Fail -> Text(stringResource(R.string.annotations_error))
            else -> {}
        }
        AnnotationList(viewModel, navController, showFolders = false)
    }
    // After its folder is deleted this screen pops, because nothing is left to show.
    FolderDialogs(viewModel) { navController.popBackStack() }
}

/** The filter of the annotations tab: the text its annotations and folders contain. */
@Composable
fun AnnotationFiltersScreen(modifier: Modifier, navController: NavHostController, viewModel: AnnotationsViewModel = annotationsViewModel()) {
    // Reading and writing both go to documentStore's query flow; Reset sets it to the empty
    // string.
    val query = viewModel.documentStore.query
    ScreenScaffold(modifier, topBar = {
        AppTopBar(stringResource(R.string.title_annotation_filters), listOf({ Button(stringResource(R.string.annotations_reset)) { query.value = "" } })) {
            navController.popBackStack()
        }
    }) {
        // The field shows the flow's value, so a Reset from the top bar clears the field as well.
        TextField(query.collectAsState().value, { query.value = it }, label = { Text(stringResource(R.string.annotations_filter_hint)) })
    }
}

/** One annotation in its style, its note and its folders. */
@Composable
fun AnnotationScreen(modifier: Modifier, navController: NavHostController, viewModel: AnnotationsViewModel = annotationsViewModel()) {
    // The detail starts as null, so the body stays empty until it is loaded.
    val detail by viewModel.detail.collectAsState(null)
    ScreenScaffold(modifier, topBar = { AppTopBar(stringResource(R.string.title_annotation)) { navController.popBackStack() } }) {
        // The detail destructures into the annotation and the folders that hold it.
        detail?.let { (annotation, folders) ->
            AnnotationText(annotation = annotation)
            annotation.note?.let { Text(it) }
            // Shown only when at least one folder holds the annotation; the titles are joined with
            // commas.
            if (folders.isNotEmpty()) Text(stringResource(R.string.annotations_in_folders, folders.joinToString { it.title }))
        }
    }
}

/** The count (or the filter and what it leaves), the folders and the annotation rows, and the dialog that files the selected one. */
@Composable
private fun AnnotationList(viewModel: AnnotationsViewModel, navController: NavHostController, showFolders: Boolean) {
    // AnnotationsState() serves until the source emits; a null filteredItems counts as empty.
    val list by viewModel.annotationSource.annotations.collectAsState(AnnotationsState())
    val ui by viewModel.actions.state.collectAsState()
    // A single id, so only one row at a time can be the revealed one.
    var revealed by remember { mutableStateOf<String?>(null) }
    val items = list.filteredItems.orEmpty()
    // With a filter active, the header shows the source, the shown count and the total, such as 3
    // of 12; without one, only the total.
    Text(
        if (list.isFilterActive) stringResource(R.string.annotations_filtered, ui.source, items.size, list.totalItemsCount)
        else stringResource(R.string.annotations_count, list.totalItemsCount),
        Modifier.padding(spacing(2)),
    )
    LazyColumn {
        // Keys from the ids let rows keep their state when the list changes order.
        if (showFolders) items(list.filteredFolders.orEmpty(), key = { it.id }) { folder ->
            Row(Modifier.fillMaxWidth().clickable { viewModel.actions.openFolder(folder) }.padding(horizontal = spacing(2)), verticalAlignment = Alignment.CenterVertically) {
                Text(folder.title, Modifier.weight(1f))
                FolderMenu(viewModel, folder)
            }
        }
        items(items, key = { it.annotation.id }) { item ->
            val source = item.sourceDescription
            AnnotationListItem(
                navController = navController, viewModel = viewModel, item = item,
                annotationRevealedId = item.annotation.id, revealedAnnotationId = revealed,
                onPdfItemClicked = { page ->
                    source?.let {
                        // An HTML source opens the HTML reader with the page as its start spine;
                        // any other format opens the PDF reader at that page. An item without a
                        // source description does nothing.
                        navController.navigate(
                            if (it.format == Format.HTML) NavSection.htmlUrl(it.documentId, it.versionId, startSpine = page)
                            else NavSection.pdfUrl(it.documentId, it.versionId, page)
                        )
                    }
                },
                onHtmlItemClicked = { link, _ -> source?.let { navController.navigate(NavSection.htmlUrl(it.documentId, it.versionId, link)) } },
                onRevealedAnnotationChanged = { revealed = it },
            )
        }
    }
    (ui.filterState as? FilterState.Active)?.let { active ->
        val folders by viewModel.folders.collectAsState(emptyList())
        // Appears while the filter state is Active and lists each folder with a checkbox. OK saves
        // viewModel.selectedFolderIds for the annotation and clears the selection; dismissing only
        // clears it.
        AlertDialog(
            onDismissRequest = viewModel.actions::clearSelectedAnnotation,
            title = { Text(active.annotation.draft.selectedText) },
            text = {
                Column {
                    folders.forEach { folder ->
                        val ids = ui.selectedFolderIds
                        // Each toggle starts from the set that ui holds now and writes it back
                        // with this folder added or removed.
                        Row(Modifier.toggleable(folder.id in ids) { viewModel.selectedFolderIds.value = if (it) ids + folder.id else ids - folder.id }) {
                            // The checkbox has no handler of its own, so a tap anywhere on the row
                            // toggles it.
                            Checkbox(folder.id in ids, null)
                            Text(folder.title)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.actions.updateAnnotationFolders(active.annotation, viewModel.selectedFolderIds.value)
                    viewModel.actions.clearSelectedAnnotation()
                }) { Text(stringResource(R.string.dialog_ok)) }
            },
        )
    }
}

/** A folder's actions: rename, copy, delete, archive, export, download. */
@Composable
private fun FolderMenu(viewModel: AnnotationsViewModel, folder: Folder) {
    // Whether the dropdown is open; each folder's menu keeps its own state.
    var open by remember { mutableStateOf(false) }
    val actions = viewModel.actions
    Box {
        Button(stringResource(R.string.annotations_more)) { open = true }
        DropdownMenu(open, { open = false }) {
            // Pairs each label with an action; choosing one closes the menu and then calls the
            // action with this folder.
            listOf(
                R.string.annotations_rename to actions::requestFolderRename, R.string.annotations_copy to actions::requestFolderCopy,
                R.string.annotations_delete to actions::requestFolderDelete, R.string.annotations_archive to actions::archiveFolder,
                R.string.annotations_export to actions::exportFolder, R.string.annotations_download to actions::downloadFolder,
            ).forEach { (label, action) ->
                DropdownMenuItem(onClick = { open = false; action(folder) }) { Text(stringResource(label)) }
            }
        }
    }
}

/** The dialogs of the folder commands: a title for rename and copy; delete asks first while the folder holds annotations. */
@Composable
private fun FolderDialogs(viewModel: AnnotationsViewModel, onDeleted: () -> Unit) {
    // The command chooses the dialog, and the effect then drives the second step of a deletion.
    val command by viewModel.command.collectAsState()
    val effect by viewModel.actionState.collectAsState()
    // The folder waiting to be deleted, held across the status check so the later effect knows
    // which folder to delete.
    var deleting by remember { mutableStateOf<Folder?>(null) }
    val actions = viewModel.actions
    // Rename and copy show a title dialog filled with the folder's title; confirming applies the
    // title and resets, while dismissing only resets. DeleteFolder stores the folder and asks for
    // its status once per command.
    when (val c = command) {
        is AnnotationsCommand.RenameFolder -> TextDialog(R.string.annotations_folder_title, c.folder.title, { actions.updateFolderTitle(c.folder, it); viewModel.resetState() }, viewModel::resetState)
        is AnnotationsCommand.CopyFolder -> TextDialog(R.string.annotations_folder_title, c.folder.title, { viewModel.copyFolder(c.folder, it); viewModel.resetState() }, viewModel::resetState)
        is AnnotationsCommand.DeleteFolder -> LaunchedEffect(c) { deleting = c.folder; actions.checkFolderStatus(c.folder) }
        // Without a command no dialog is shown.
        null -> {}
    }
    // Without a pending deletion, the effect part is skipped.
    val folder = deleting ?: return
    // Shared by both paths: it deletes the folder, forgets the pending one and runs onDeleted. An
    // in-use folder first asks for confirmation, where Cancel forgets the folder and an outside
    // dismissal resets the state.
    val delete = { actions.deleteFolder(folder); deleting = null; onDeleted() }
    when (effect) {
        is AnnotationsEffect.FolderInUse -> ConfirmationDialog(
            stringResource(R.string.annotations_delete_in_use, folder.title), onConfirm = delete,
            dismissText = stringResource(R.string.annotations_cancel), onDismiss = { deleting = null }, onDismissRequest = viewModel::resetState,
        )
        // An unused folder is deleted without asking, once per effect, and then the effect is
        // reset.
        AnnotationsEffect.FolderUnused -> LaunchedEffect(effect) { delete(); viewModel.resetState() }
        else -> {}
    }
}
