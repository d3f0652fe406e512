package app.repository

import android.content.Context
import api.GooglePlayApi
import app.data.RetryPolicy
import app.data.UserPreferences
import app.document.DocumentSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * How long a purchase check waits before it is tried again: each wait for an item doubles its
 * delay, from the settings' first delay up to their longest; a reset starts every item over.
 */
class DefaultRetryPolicy(
    private val documentSettings: DocumentSettings,
    private val googlePlayApi: GooglePlayApi,
    private val userPreferences: UserPreferences,
    private val context: Context,
    private val processScope: CoroutineScope,
) : RetryPolicy {
    /** The waits done so far per item. */
    private val attempts = MutableStateFlow<Map<Long, Int>>(emptyMap())

    override suspend fun waitForRetry(id: Long) {
        val wait = delayFor(attempts.value[id] ?: 0)
        attempts.update { it + (id to (it[id] ?: 0) + 1) }
        delay(wait)
    }

    override fun nextDelay(itemId: Long): Flow<Long> =
        attempts.map { delayFor(it[itemId] ?: 0) }.distinctUntilChanged()

    override suspend fun resetRetry() {
        attempts.value = emptyMap()
    }

    private fun delayFor(attempt: Int): Long =
        (documentSettings.retryDelayMillis shl attempt.coerceAtMost(30)).coerceIn(0, documentSettings.maxRetryDelayMillis)
}
