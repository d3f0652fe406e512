/*
 * Renders one row of the annotation list by passing an entry to AnnotationItem and binding each of
 * its actions to a private helper. Detail clicks navigate by route, folder, share and remove
 * clicks go to the view model, and a tap on the text opens the annotation's page through the
 * caller's callback. Visibility changes become updates of the one revealed row id that the caller
 * keeps.
 */
package annotations

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import app.model2.Annotation
import app.source.SourceDescription
import app.ui.annotations.AnnotationItem as AnnotationEntry
import app.mainscreen.NavSection
import app.ui.annotations.viewmodel.AnnotationsViewModel

/**
 * annotationRevealedId is this row's own reveal key, and revealedAnnotationId is the key of the
 * row currently revealed, or null when none is; the caller owns that state and receives changes
 * through onRevealedAnnotationChanged.
 */
@Composable
internal fun AnnotationListItem(
    modifier: Modifier = Modifier,
    navController: NavController,
    viewModel: AnnotationsViewModel,
    item: AnnotationEntry,
    annotationRevealedId: String,
    revealedAnnotationId: String? = null,
    onPdfItemClicked: (Int) -> Unit,
    onHtmlItemClicked: (String, Int?) -> Unit,
    onRevealedAnnotationChanged: (String?) -> Unit,
) {
    val annotation = item.annotation
    val context = LocalContext.current
    // Stays null when the entry has no source description, so AnnotationItem gets no language for
    // it.
    val language = item.sourceDescription?.let {
        it.toString(context)
    }

    AnnotationItem(
        modifier = modifier,
        annotation = annotation,
        language = language,
        annotationRevealedId = annotationRevealedId,
        revealedAnnotationId = revealedAnnotationId,
        onDetailClick = {
            navigateToDetail(navController, item.sourceDescription, annotation)
        },
        onFoldersClick = {
            selectAnnotation(viewModel, annotation)
        },
        onShareAnnotationClick = {
            shareAnnotation(viewModel, context, annotation)
        },
        onRemoveAnnotationClick = {
            removeAnnotation(viewModel, annotation)
        },
        onAnnotationClick = {
            onAnnotationClicked(annotation, viewModel, onPdfItemClicked, onHtmlItemClicked)
        },
        onUpdateVisibility = { isVisible ->
            updateRevealedAnnotation(annotationRevealedId, revealedAnnotationId, isVisible, onRevealedAnnotationChanged)
        },
    )
}

private fun navigateToDetail(
    navController: NavController,
    source: SourceDescription?,
    annotation: Annotation,
) {
    // The publication, version and format come from the row's own source; without one there is no detail.
    source ?: return
    // The route joins the source's document, version and format with the annotation's id, so the
    // detail screen can find both the publication and the annotation.
    navController.navigate(
        NavSection.annotationUrl(
            documentId = source.documentId,
            versionId = source.versionId,
            format = source.format,
            annotationUuid = annotation.id,
        )
    )
}

private fun onAnnotationClicked(
    annotation: Annotation,
    viewModel: AnnotationsViewModel,
    onPdfItemClicked: (Int) -> Unit,
    onHtmlItemClicked: (String, Int?) -> Unit,
) {
    // An annotation holds no section or language of its own, only its page (an HTML version's spine item).
    val annotationSectionId: String? = null
    val annotationLanguageId: Int? = null
    // A startPage of 0 counts as found and opens the first page; only a negative value skips the
    // PDF callback.
    val spineIndex = annotation.draft.startPage

    // a found spine index opens the PDF item, otherwise the annotation's section is opened
    if (spineIndex >= 0) {
        onPdfItemClicked(spineIndex)
    } else if (annotationSectionId != null) {
        onHtmlItemClicked(annotationSectionId, annotationLanguageId)
    }
}

private fun updateRevealedAnnotation(
    annotationRevealedId: String,
    revealedAnnotationId: String?,
    isVisible: Boolean,
    onRevealedAnnotationChanged: (String?) -> Unit,
) {
    // Becoming visible always claims the reveal for this row, replacing any other row that was
    // revealed.
    if (isVisible) {
        onRevealedAnnotationChanged(annotationRevealedId)
    } else if (annotationRevealedId == revealedAnnotationId) {
        // Hiding clears the shared state only when this row holds it; for example, with "b"
        // revealed, row "a" turning invisible makes no call and so cannot close "b".
        onRevealedAnnotationChanged(null)
    }
}

private fun selectAnnotation(viewModel: AnnotationsViewModel, annotation: Annotation) {
    viewModel.annotationSelection().selectAnnotation(annotation)
}

private fun shareAnnotation(viewModel: AnnotationsViewModel, context: Context, annotation: Annotation) {
    viewModel.lookupShare().share(context, annotation)
}

private fun removeAnnotation(viewModel: AnnotationsViewModel, annotation: Annotation) {
    // Deletion goes through the same lookupShare() object as sharing, not through
    // annotationSelection().
    viewModel.lookupShare().delete(annotation)
}
