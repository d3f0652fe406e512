/*
 * Draws the PDF reader and its dialogs, a page share screen and a plain PDF viewer.
 * PdfReaderScreen reads reader, presenter and selection state from PdfReaderViewModel. It turns
 * each action the view model emits on openRequests into navigation or an external view intent. It
 * also feeds the PDFView's taps, long presses, drags and render sizes back to the view model.
 * Overlay drawers from the presenter, the link handler, the search highlighter and the text
 * selection are registered on the view, each with its own Paint. AnnotationDialogs shows whichever
 * presenter dialog the state asks for and runs one content picker shared by the image, import and
 * attachment actions.
 */
package app.mainscreen

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.deeplink.AppTopBar
import app.deeplink.Button
import app.deeplink.ScreenScaffold
import app.model2.AnnotationType
import app.model2.Format
import com.github.barteksc.pdfviewer.PDFView
import de.silkcode.lookup.LookUpApplication
import de.silkcode.lookup.R
import dialog.ConfirmationDialog
import dialog.ErrorDialog
import reader.PdfReaderViewModel
import reader.PageShareViewModel
import reader.ReaderAction
import reader.ReaderState
import result.LoadResult

/** The types a selection can be marked with, by their labels. */
private val annotationTypes = listOf(
    R.string.pdf_yellow to AnnotationType.HighlightColor.Yellow, R.string.pdf_green to AnnotationType.HighlightColor.Green,
    R.string.pdf_blue to AnnotationType.HighlightColor.Blue, R.string.pdf_pink to AnnotationType.HighlightColor.Pink,
    R.string.pdf_underline to AnnotationType.Underline, R.string.pdf_strikethrough to AnnotationType.Strikethrough,
)

/** A page of a downloaded PDF version, with its links, search hits, selection and annotations. */
@Composable
fun PdfReaderScreen(
    modifier: Modifier,
    navController: NavHostController,
    viewModel: PdfReaderViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory),
) {
    val context = LocalContext.current
    val presenter = viewModel.presenter()
    // Presenter state is read on each recomposition rather than collected as a flow; only the
    // annotations are collected.
    val ui = presenter.getState()
    val annotations by presenter.annotations.collectAsState()
    val selection = viewModel.textSelection().state
    // The page is read once per composition; the top bar routes use this value, while the library
    // action reads currentPage again when the action arrives.
    val (documentId, versionId, page) = Triple(viewModel.documentId, viewModel.versionId, viewModel.currentPage())
    // Keyed on the view model, so the collection runs once while this view model stays and
    // restarts only if another one is passed.
    LaunchedEffect(viewModel) {
        // Media opens the media file route of this PDF with read rights set to true; image and
        // video URIs are encoded before they go into routes; unknown URIs go to any app that
        // handles ACTION_VIEW; GoToPage needs nothing here.
        viewModel.openRequests.collect { action ->
            when (action) {
                is ReaderAction.OpenMedia -> navController.navigate(NavSection.mediaFileUrl(documentId, versionId, Format.PDF, action.mediaId, true))
                is ReaderAction.OpenImage -> navController.navigate(NavSection.imageUrl(Uri.encode(action.uri)))
                is ReaderAction.OpenVideo -> navController.navigate(NavSection.videoUrl(Uri.encode(action.uri)))
                is ReaderAction.OpenLibrary -> navController.navigate(NavSection.contentUrl(documentId, versionId, Format.PDF, viewModel.currentPage(),
                    mediaLibraryNavigation = true, mediaLibraryFileInternalId = action.fileName))
                is ReaderAction.OpenUnknown -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action.uri)))
                is ReaderAction.GoToPage -> {}
            }
        }
    }
    // Back first leaves the tapped annotations, then the selection, then goes back along the links followed, then leaves the reader.
    BackHandler(enabled = ui.hasAnnotations || selection.selectedWords.isNotEmpty() || viewModel.history.isNotEmpty()) {
        // History is popped only when there is neither a tapped annotation nor a selection, and
        // the enabled condition then guarantees a non-empty history. Otherwise the selection is
        // cleared only when clearSelectedAnnotations reports that it cleared nothing.
        if (!ui.hasAnnotations && selection.selectedWords.isEmpty()) viewModel.dispatch(ReaderAction.GoToPage(viewModel.history.pop().count))
        else if (!presenter.clearSelectedAnnotations()) viewModel.textSelection().clearSelection()
    }
    // The title is the document name, or the reader title when that name is empty; each of the
    // three actions passes the page read in this composition.
    ScreenScaffold(modifier, topBar = {
        AppTopBar(viewModel.settings().document().name().ifEmpty { stringResource(R.string.title_pdf_reader) }, listOf(
            { Button(stringResource(R.string.pdf_search)) { navController.navigate(NavSection.pdfSearchUrl(documentId, versionId, page)) } },
            { Button(stringResource(R.string.pdf_contents)) { navController.navigate(NavSection.contentUrl(documentId, versionId, Format.PDF, page)) } },
            { Button(stringResource(R.string.title_page_share)) { navController.navigate(NavSection.pageShareUrl(documentId, versionId, page)) } },
        )) { navController.popBackStack() }
    }) {
        // For a version that is not downloaded, only a notice shows, and the page controls, action
        // rows and viewer are skipped.
        if (viewModel.readerState() == ReaderState.NotDownloaded) {
            Text(stringResource(R.string.deeplink_not_downloaded))
            return@ScreenScaffold
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Previous and next pass -1 and 1 to turnPage, which decides how far the page can go.
            TextButton(onClick = { viewModel.turnPage(-1) }) { Text(stringResource(R.string.pdf_previous)) }
            // The page index starts at 0, so page + 1 is shown; index 0 appears as 1.
            Text(stringResource(R.string.pdf_page_of, page + 1, viewModel.totalPages))
            TextButton(onClick = { viewModel.turnPage(1) }) { Text(stringResource(R.string.pdf_next)) }
        }
        // The annotation actions show only while words are selected or annotations are tapped.
        if (selection.selectedWords.isNotEmpty() || ui.hasAnnotations) {
            // The type row shows only while isColorMenuVisible is set; picking a type applies it,
            // then hides the row.
            if (ui.isColorMenuVisible) ActionRow(annotationTypes.map { (label, type) -> label to { presenter.setAnnotationType(type); presenter.hideColorPicker() } })
            // Delete removes the current annotation, then clears both the tapped annotations and
            // the text selection, so no stale selection is left.
            ActionRow(listOf(
                R.string.pdf_colour to presenter::showColorPicker, R.string.pdf_note to presenter::editNote,
                R.string.pdf_title to presenter::editTitle, R.string.pdf_image to presenter::pickImage,
                R.string.pdf_import to presenter::pickImport, R.string.pdf_attachment to presenter::pickAttachment,
                R.string.pdf_folders to presenter::editFolders, R.string.pdf_share to { presenter.shareAnnotations(context) },
                R.string.pdf_delete to { presenter.deleteCurrentAnnotation(); presenter.clearSelectedAnnotations(); viewModel.textSelection().clearSelection() },
            ))
        }
        // One paint for each overlay, remembered so the drawers keep the same objects across
        // recompositions; the indexes match the onDraw calls below.
        val paints = remember { List(4) { Paint(Paint.ANTI_ALIAS_FLAG) } }
        // The update block runs on creation and again whenever the state it reads changes; nothing
        // is loaded while content is null.
        AndroidView(factory = { PDFView(it) }, modifier = Modifier.fillMaxSize()) { view ->
            val content = viewModel.content ?: return@AndroidView
            // The content array is kept as the view's tag and compared by identity, so the
            // document loads again only when a different array arrives, not on every update.
            if (view.tag !== content) {
                view.tag = content
                view.fromBytes(content)
                    .onDraw(presenter.createOverlay(view, paints[0]))
                    .onDraw(viewModel.linkTapHandler.createLinkDrawer(view, paints[1]))
                    .onDraw(viewModel.searchHighlighter.createHighlightDrawer(view, paints[2]))
                    .onDraw(viewModel.textSelection().createSelectionDrawer(view, paints[3]))
                    .onTap { x, y -> viewModel.onTap(x, y) }
                    .onLongPress { _, _ -> viewModel.textSelection().showCarriages(); true }
                    .onDrag { x, y -> viewModel.dragCarriage(x, y); true }
                    .onRender { zoom, width, height -> viewModel.onRendered(zoom, width, height) }
                    .load()
            }
            // What the layers show: read here, so that any change draws the page again.
            listOf(viewModel.redraws, selection, ui, annotations)
            // Each update ends in invalidate, so the overlays draw again from current state
            // without reloading the document.
            view.invalidate()
        }
    }
    // The dialogs sit outside the scaffold content, so they compose even when the version is not
    // downloaded.
    AnnotationDialogs(viewModel)
}

/**
 * A horizontally scrolling row of text buttons, one for each label and action pair, in list order.
 */
@Composable
private fun ActionRow(actions: List<Pair<Int, () -> Unit>>) {
    Row(Modifier.horizontalScroll(rememberScrollState())) {
        actions.forEach { (label, action) -> TextButton(onClick = action) { Text(stringResource(label)) } }
    }
}

/** The presenter's dialogs and the file picker of its image, import and attachment actions. */
@Composable
private fun AnnotationDialogs(viewModel: PdfReaderViewModel) {
    val presenter = viewModel.presenter()
    val ui = presenter.getState()
    // One launcher serves three actions, so the result callback reads fresh presenter state to
    // learn which target asked.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val state = presenter.getState()
        when {
            // A cancelled pick closes all three pickers, whichever one was open.
            uri == null -> presenter.run { closeImagePicker(); closeImportPicker(); closeAttachmentPicker() }
            // When several targets are set, image wins over import, and import over attachment.
            state.imageTarget != null -> presenter.updateImage(uri)
            state.importTarget != null -> presenter.loadImage(uri)
            state.attachmentTarget != null -> presenter.updateAttachment(uri)
        }
    }
    val pickFor = ui.imageTarget ?: ui.importTarget ?: ui.attachmentTarget
    // Keyed on the pending target, so the picker opens when the target changes to a non-null
    // value, not again on each recomposition; attachments accept any MIME type, images and imports
    // only images.
    LaunchedEffect(pickFor) { if (pickFor != null) picker.launch(if (ui.attachmentTarget != null) "*/*" else "image/*") }
    if (ui.isOverlapNoticeVisible) ConfirmationDialog(stringResource(R.string.pdf_overlap), onDismissRequest = presenter::dismissOverlapNotice)
    if (ui.error != null) ErrorDialog(stringResource(R.string.pdf_action_failed), presenter::dismissError)
    // The note dialog starts with the target's note, or empty text when there is none; OK passes
    // the text to updateNote.
    ui.noteTarget?.let { TextDialog(R.string.pdf_note, it.note.orEmpty(), presenter::updateNote, presenter::closeNoteDialog) }
    // The title dialog always starts empty; OK saves the title, then closes the dialog.
    ui.titleDraft?.let { TextDialog(R.string.pdf_title, "", { title -> presenter.updateTitle(title); presenter.closeTitleDialog() }, presenter::closeTitleDialog) }
    ui.foldersDraft?.let { annotation ->
        val folders = ui.folders.getOrNull(ui.selectedIndex ?: 0).orEmpty().joinToString(", ")
        // Example: the text "Work, , Drafts " becomes [Work, Drafts], because parts are trimmed
        // and empty ones are dropped.
        TextDialog(R.string.pdf_folders_hint, folders, { text ->
            presenter.moveToFolders(annotation, text.split(",").map { it.trim() }.filter { it.isNotEmpty() })
        }, presenter::closeFoldersDialog)
    }
}

/** Asks for a text, shown first as [initial]. */
@Composable
internal fun TextDialog(@StringRes label: Int, initial: String, onDone: (String) -> Unit, onDismiss: () -> Unit) {
    // remember has no key, so the typed text survives recomposition, and a new initial value is
    // not taken up while the dialog stays composed.
    val text = remember { mutableStateOf(initial) }
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { TextField(text.value, { text.value = it }, label = { Text(stringResource(label)) }) },
        confirmButton = { TextButton(onClick = { onDone(text.value) }) { Text(stringResource(R.string.dialog_ok)) } },
    )
}

/** The link that shares a page of a version, to be shared, or why it could not be had. */
@Composable
fun PageShareScreen(
    modifier: Modifier,
    navController: NavHostController,
    viewModel: PageShareViewModel = viewModel(factory = LookUpApplication.instance.viewModelFactory),
) {
    val context = LocalContext.current
    // Null while the link is still being fetched, and then nothing is shown.
    val result by viewModel.result.collectAsState()
    ScreenScaffold(modifier, topBar = { AppTopBar(stringResource(R.string.title_page_share)) { navController.popBackStack() } }) {
        when (val link = result) {
            is LoadResult.LoadResultSuccess -> Column {
                Text(link.value)
                // Shares the link as plain text through the system chooser.
                TextButton(onClick = {
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link.value)
                    context.startActivity(Intent.createChooser(send, null))
                }) { Text(stringResource(R.string.pdf_share)) }
            }
            is LoadResult.LoadResultError -> Text(stringResource(R.string.pdf_link_failed))
            null -> {}
        }
    }
}

/** The PDF the route names, by the title the route gives it, or that it cannot be read. */
@Composable
fun PdfViewerScreen(modifier: Modifier, title: String, uri: Uri, navController: NavHostController) {
    val context = LocalContext.current
    // The bytes are read once for each uri; any failure, including a null stream, gives null and
    // shows the failure text.
    val bytes = remember(uri) { runCatching { context.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }.getOrNull() }
    ScreenScaffold(modifier, topBar = { AppTopBar(title) { navController.popBackStack() } }) {
        // The viewer is given the bytes once, when the view is created.
        if (bytes == null) Text(stringResource(R.string.pdf_file_failed))
        else AndroidView(factory = { PDFView(it).apply { fromBytes(bytes).load() } }, modifier = Modifier.fillMaxSize())
    }
}
