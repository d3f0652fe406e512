/*
 * Shows an annotation's selected text centred at a fixed size and decorates it to match the
 * annotation's type. Decoration needs the text's layout, so the first composition draws plain
 * text. onTextLayout then stores the result in remembered state, and the recomposition this causes
 * wraps the Text in a highlight, strikethrough or underline modifier built from that layout.
 */
package annotations

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import app.model2.Annotation
import app.model2.AnnotationType
import de.silkcode.lookup.R
import reader.colorResId
import reader.drawHighlight
import reader.drawStrikethrough
import reader.drawUnderline
import resources.textUnitResource

/**
 * The text of an annotation in the annotation list, decorated according to the annotation's style.
 */
@Composable
internal fun AnnotationText(
    modifier: Modifier = Modifier,
    annotation: Annotation,
    maxLines: Int = Int.MAX_VALUE,
) {
    val fontSize = textUnitResource(R.dimen.annotation_text_size)
    // The line height is about five thirds of the font size; for example, 15sp text gets a line
    // height of roughly 25sp.
    val strutHeight = fontSize * 1.6666666f

    // layout of the rendered text, needed to draw the decoration
    var textLayout by remember { mutableStateOf<TextLayoutResult?>(null) }
    val annotationInfo = annotation.type
    val isHighlight = annotationInfo is AnnotationType.HighlightColor
    // Highlighted text is black whatever the theme, since it sits on the highlight fill; other
    // types use the theme's onSurface colour.
    val textColor = if (isHighlight) Color.Black else MaterialTheme.colorScheme.onSurface
    val lineColor = colorResource(id = R.color.annotation_line)

    Box(modifier = modifier) {
        var textModifier: Modifier = Modifier
        val layoutResult = textLayout
        if (layoutResult != null) {
            when (annotationInfo) {
                is AnnotationType.HighlightColor -> textModifier = textModifier.drawHighlight(
                    layoutResult,
                    colorResource(id = annotationInfo.colorResId())
                )

                // Strikethrough and underline both use the shared annotation_line colour, while a
                // highlight takes its colour from its own type's resource.
                AnnotationType.Strikethrough -> textModifier = textModifier.drawStrikethrough(layoutResult, lineColor, 0.6f)

                AnnotationType.Underline -> textModifier = textModifier.drawUnderline(layoutResult, lineColor)

                else -> {}
            }
        }
        // maxLines defaults to Int.MAX_VALUE, so the text is cut off with an ellipsis only when a
        // caller passes a smaller limit.
        Text(
            text = annotation.draft.selectedText,
            modifier = textModifier,
            color = textColor,
            fontSize = fontSize,
            textAlign = TextAlign.Center,
            lineHeight = strutHeight,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            onTextLayout = { textLayout = it },
        )
    }
}
