package app.pdf.annotation

import app.model2.LinkInfo

data class SelectionControllerState(
    val selectedLink: LinkInfo? = null
) {
    /**
     * Computed at construction, so each copy recomputes it from its own selectedLink.
     */
    val hasSelection = selectedLink != null
}
