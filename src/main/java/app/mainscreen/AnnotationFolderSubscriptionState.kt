package app.mainscreen

/**
 * Pairs annotation UI state with its subscription status as one value.
 */
data class AnnotationFolderSubscriptionState(
    val subscriptionData: AnnotationUiState,
    val status: SubscriptionStatus
)
