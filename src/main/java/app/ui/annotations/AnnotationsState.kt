/*
 * Holds annotation list state with defaults, where filteredItems and filteredFolders may be null
 * rather than empty.
 */
package app.ui.annotations

import app.model2.Folder
import app.model2.HtmlDescriptor

data class AnnotationsState(
    val isFilterActive: Boolean = false,
    val filteredItems: List<AnnotationItem>? = null,
    val filteredFolders: List<Folder>? = null,
    val totalItemsCount: Int = 0,
    val htmlDescriptor: HtmlDescriptor? = null,
)
