package app.ui.annotations

/** The annotations screens' state: the folders ticked for the selected annotation, the selection and the list's filter. */
data class AnnotationUiState(
    val selectedFolderIds: List<String> = emptyList(),
    val filterState: FilterState = FilterState.Inactive,
    val source: String = "",
)
