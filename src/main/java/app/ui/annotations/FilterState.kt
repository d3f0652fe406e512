/*
 * Either Inactive, or Active with the selected annotation and its resolved folders.
 */
package app.ui.annotations

import app.model2.Annotation
import app.model2.Folder

sealed class FilterState {
    object Inactive : FilterState()

    data class Active(
        val annotation: Annotation,
        val folders: List<Folder>,
    ) : FilterState()
}
