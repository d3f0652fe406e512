/*
 * Sends debug and error lines to Android's Log; the class and methods are open so they can be
 * overridden.
 */
package app.log

import android.util.Log

/** Writes the app's log lines. */
open class Logger {
    open fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    open fun e(tag: String, message: String, error: Throwable? = null) {
        Log.e(tag, message, error)
    }
}
