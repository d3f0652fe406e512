/*
 * Pairs an annotation screen's UI state with its subscription status.
 */
package app.mainscreen

import app.ui.annotations.AnnotationUiState

data class AnnotationFolderSubscriptionState(
    val uiState: AnnotationUiState,
    val status: SubscriptionStatus
)
