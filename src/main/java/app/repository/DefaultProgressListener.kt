package app.repository

import api.PrintShopApi
import app.data.ProgressListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/** Which items have work in progress: an item counts from its first progress to its completion. */
class DefaultProgressListener(
    private val printShopApi: PrintShopApi,
) : ProgressListener {
    private val active = MutableStateFlow<Set<Long>>(emptySet())

    val inProgress: StateFlow<Set<Long>> get() = active

    override suspend fun onComplete(itemId: Long) {
        active.update { it - itemId }
    }

    override suspend fun onProgress(itemId: Long) {
        active.update { it + itemId }
    }
}
