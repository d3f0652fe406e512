/*
 * Maps each highlight colour to a colour resource. The when has no else branch, so a new colour
 * will not compile until it is mapped here.
 */
package reader

import app.model2.AnnotationType
import de.silkcode.lookup.R

/** The colour a highlight is painted in. */
fun AnnotationType.HighlightColor.colorResId(): Int = when (this) {
    AnnotationType.HighlightColor.Yellow -> R.color.highlight_yellow
    AnnotationType.HighlightColor.Green -> R.color.highlight_green
    AnnotationType.HighlightColor.Blue -> R.color.highlight_blue
    AnnotationType.HighlightColor.Pink -> R.color.highlight_pink
}
