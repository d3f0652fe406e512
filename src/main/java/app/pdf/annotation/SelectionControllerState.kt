package app.pdf.annotation

import app.model2.LinkInfo

data class SelectionControllerState(
    val selectedGA: LinkInfo? = null
) {
    /**
     * Computed at construction, so each copy recomputes it from its own selectedGA.
     */
    val hasSelection = selectedGA != null
}
