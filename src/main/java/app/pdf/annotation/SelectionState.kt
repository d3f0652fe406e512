package app.pdf.annotation

import app.model2.PageAnnotations
import k0.g_2

/**
 * The defaults are the cleared state that clearSelection restores.
 */
data class SelectionState(
    val selectedWords: List<PageAnnotations> = emptyList(),
    val showCarriages: Boolean = false,
    val leftCarriageOffset: g_2? = null,
    val rightCarriageOffset: g_2? = null,
)
