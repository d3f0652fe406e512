package app.pdf.annotation

import app.model2.Annotation

data class SelectionControllerState(
    val selectedGA: Annotation.Goto? = null
) {
    /**
     * Computed at construction, so each copy recomputes it from its own selectedGA.
     */
    val hasSelection = selectedGA != null
}
