/*
 * Renders one annotation row: its styled text cut to three lines, an optional caption with the
 * source label, and, while the caller's revealed id equals this row's id, a row of four action
 * buttons. A horizontal drag adds up its movement in remembered state. When the drag stops, a left
 * total reports true (reveal) and a right total reports false (hide) through onUpdateVisibility,
 * and the total resets to zero. The caller decides which row is revealed and passes that id back
 * in.
 */
package annotations

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.model2.Annotation
import app.util.spacing
import de.silkcode.lookup.R

/**
 * An annotation of the list: its text in its style and its source's label. A swipe to the left shows
 * its actions, one to the right hides them; a tap opens it.
 */
@Composable
internal fun AnnotationItem(
    modifier: Modifier,
    annotation: Annotation,
    language: String?,
    annotationRevealedId: String,
    revealedAnnotationId: String?,
    onDetailClick: () -> Unit,
    onFoldersClick: () -> Unit,
    onShareAnnotationClick: () -> Unit,
    onRemoveAnnotationClick: () -> Unit,
    onAnnotationClick: () -> Unit,
    onUpdateVisibility: (Boolean) -> Unit,
) {
    // Running sum of the drag's horizontal deltas. For example, deltas of -30 and -12 give -42,
    // which reports true when the drag stops. A drag that ends at zero reports nothing.
    val dragged = remember { mutableFloatStateOf(0f) }
    // The drag and tap handlers come before the padding, so the padded margin also responds to
    // touches.
    Column(
        modifier.fillMaxWidth()
            .draggable(rememberDraggableState { dragged.floatValue += it }, Orientation.Horizontal, onDragStopped = {
                if (dragged.floatValue != 0f) onUpdateVisibility(dragged.floatValue < 0)
                dragged.floatValue = 0f
            })
            .clickable(onClick = onAnnotationClick)
            .padding(spacing(2)),
    ) {
        AnnotationText(annotation = annotation, maxLines = 3)
        language?.let { Text(it, style = MaterialTheme.typography.caption) }
        // A null revealed id never matches, so then no row shows its buttons.
        if (revealedAnnotationId == annotationRevealedId) Row {
            // Each label resource is paired with its callback; the list order sets the button
            // order: details, folders, share, remove.
            listOf(
                R.string.annotations_details to onDetailClick, R.string.annotations_folders to onFoldersClick,
                R.string.annotations_share to onShareAnnotationClick, R.string.annotations_remove to onRemoveAnnotationClick,
            ).forEach { (label, onClick) -> TextButton(onClick = onClick) { Text(stringResource(label)) } }
        }
    }
}
