package app.document

/** How long a failed purchase check waits before the next try: doubling from [retryDelayMillis] up to [maxRetryDelayMillis]. */
class DocumentSettings(
    val retryDelayMillis: Long = 1_000,
    val maxRetryDelayMillis: Long = 60_000,
)
