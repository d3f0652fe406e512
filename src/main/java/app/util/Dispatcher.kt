package app.util

import kotlinx.coroutines.CoroutineDispatcher

/** The dispatcher the repositories run their background work on. */
class Dispatcher(val thread: CoroutineDispatcher)
