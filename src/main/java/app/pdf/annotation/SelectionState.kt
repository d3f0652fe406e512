package app.pdf.annotation

import app.model2.PageAnnotations
import androidx.compose.ui.geometry.Offset

/**
 * The defaults are the cleared state that clearSelection restores.
 */
data class SelectionState(
    val selectedWords: List<PageAnnotations> = emptyList(),
    val showCarriages: Boolean = false,
    val leftCarriageOffset: Offset? = null,
    val rightCarriageOffset: Offset? = null,
)
