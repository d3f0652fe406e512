package de.silkcode.lookup

import android.app.Application
import android.content.Context

/** The application: the app's single instance and its context, for code outside the UI. */
class LookUpApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: LookUpApplication
            private set

        fun appContext(): Context = instance.applicationContext
    }
}
