package app.mainscreen

import app.model.AccessMode
import app.model.Edition

/** How this build of the app is set up. */
object AppConfig {
    val accessMode = AccessMode.ACCOUNT_REQUIRED_FOR_ACCESS
}

object MainScreenConfig {
    val edition = Edition.STANDARD
}
