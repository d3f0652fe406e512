package de.silkcode.lookup

import android.app.Application
import android.content.Context

/** The application: the app's single instance and its context, for code outside the UI, and the app's parts. */
class LookUpApplication : Application() {
    lateinit var graph: AppGraph
        private set

    val viewModelFactory get() = graph.viewModelFactory

    override fun onCreate() {
        super.onCreate()
        instance = this
        graph = AppGraph(this)
    }

    companion object {
        lateinit var instance: LookUpApplication
            private set

        fun appContext(): Context = instance.applicationContext
    }
}
