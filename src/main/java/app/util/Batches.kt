package app.util

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/** Runs [block] over the items, [size] at a time in parallel, one batch after the other. */
suspend fun <T> List<T>.forAsyncBatches(size: Int = 4, block: suspend (T) -> Unit) {
    chunked(size).forEach { batch ->
        coroutineScope { batch.map { async { block(it) } }.awaitAll() }
    }
}
