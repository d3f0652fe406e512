package annotations

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import annotationlist.AnnotationEntry
import model.Annotation
import reader.findSpineSectionIndex
import app.mainscreen.NavSection
import viewmodel.LookupManager

/**
 * Shows one annotation row and routes each row action to the view model or to the caller's
 * callbacks.
 */
@Composable
internal fun AnnotationListItem(
    modifier: Modifier = Modifier,
    navController: NavController,
    viewModel: LookupManager,
    item: AnnotationEntry,
    annotationRevealedId: String,
    revealedAnnotationId: String? = null,
    onPdfItemClicked: (Int) -> Unit,
    onHtmlItemClicked: (String, Int?) -> Unit,
    onRevealedAnnotationChanged: (String?) -> Unit,
) {
    val annotation = item.annotation
    val context = LocalContext.current
    // The language label is null when the entry has no source description.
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
            navigateToDetail(navController, viewModel, annotation)
        },
        onLookupAnnotationClick = {
            lookupAnnotation(viewModel, annotation)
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
    viewModel: LookupManager,
    annotation: Annotation,
) {
    // Folio, content and section ids come from the view model's current state. Only the annotation
    // id comes from the annotation itself.
    navController.navigate(
        NavSection.toAnnotationDetail(
            folioId = viewModel.folio().id,
            contentId = viewModel.publication().language().id,
            sectionId = viewModel.currentSectionId(),
            annotationId = annotation.id(),
        )
    )
}

private fun onAnnotationClicked(
    annotation: Annotation,
    viewModel: LookupManager,
    onPdfItemClicked: (Int) -> Unit,
    onHtmlItemClicked: (String, Int?) -> Unit,
) {
    val annotationSectionId = annotation.position.sectionId
    val annotationLanguageId = annotation.position.languageId
    // The index falls back to -1 when there is no current language or the annotation has no spine
    // value. The PDF branch is then skipped and the section branch is tried.
    val spineIndex = viewModel.currentLanguage()?.let { currentLanguage ->
        annotation.position.spine?.let { annotationSpineId ->
            viewModel.publication().findSpineSectionIndex(annotationSpineId.toInt(), currentLanguage.spineMetaData())
        }
    } ?: -1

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
    // Showing an item always makes it the revealed one. Hiding it clears the reveal only if this
    // item is still the revealed one, so another item's reveal is never reset.
    if (isVisible) {
        onRevealedAnnotationChanged(annotationRevealedId)
    } else if (annotationRevealedId == revealedAnnotationId) {
        onRevealedAnnotationChanged(null)
    }
}

private fun lookupAnnotation(viewModel: LookupManager, annotation: Annotation) {
    viewModel.annotationSelection().selectAnnotation(annotation)
}

private fun shareAnnotation(viewModel: LookupManager, context: Context, annotation: Annotation) {
    viewModel.lookupShare().application(context, annotation)
}

private fun removeAnnotation(viewModel: LookupManager, annotation: Annotation) {
    viewModel.lookupShare().delete(annotation)
}
