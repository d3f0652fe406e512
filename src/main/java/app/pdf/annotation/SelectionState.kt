/*
 * Holds the words selected on a page and whether and where the selection carriages show.
 */
package app.pdf.annotation

import app.model2.PdfWord
import androidx.compose.ui.geometry.Offset

data class SelectionState(
    val selectedWords: List<PdfWord> = emptyList(),
    val showCarriages: Boolean = false,
    val leftCarriageOffset: Offset? = null,
    val rightCarriageOffset: Offset? = null,
)
