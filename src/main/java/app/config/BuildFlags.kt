package app.config

import app.util.isTablet

/** Switches the build and the device decide. */
object BuildFlags {
    /** The library-scoped routes ("library/…") of the dialogs that tablets show; the graph registers them by isTablet(). */
    fun useNewRoutes(): Boolean = isTablet()

    /** The flagged menu; off in this build. */
    fun isEnabled(): Boolean = false
}
