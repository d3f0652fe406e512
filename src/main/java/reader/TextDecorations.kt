package reader

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp

// Decorations of a laid-out text, drawn over the boxes of its lines.

private fun TextLayoutResult.lineBoxes() =
    (0 until lineCount).map { Rect(getLineLeft(it), getLineTop(it), getLineRight(it), getLineBottom(it)) }

private fun DrawScope.line(color: Color, box: Rect, y: Float) = drawLine(color, Offset(box.left, y), Offset(box.right, y), 1.dp.toPx())

/** Paints [color] behind each line of the text. */
fun Modifier.drawHighlight(layout: TextLayoutResult, color: Color) =
    drawBehind { layout.lineBoxes().forEach { drawRect(color, it.topLeft, it.size) } }

/** Strikes each line through at [fraction] of its height. */
fun Modifier.drawStrikethrough(layout: TextLayoutResult, color: Color, fraction: Float) = drawWithContent {
    drawContent()
    layout.lineBoxes().forEach { line(color, it, it.top + it.height * fraction) }
}

/** Underlines each line just below its baseline. */
fun Modifier.drawUnderline(layout: TextLayoutResult, color: Color) = drawWithContent {
    drawContent()
    layout.lineBoxes().forEachIndexed { index, box -> line(color, box, layout.getLineBaseline(index) + 2.dp.toPx()) }
}
