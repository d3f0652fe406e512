/*
 * Hands out one preferences DataStore per file name, created on the first request and reused after
 * that.
 */
package app.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile

/** The app's preferences stores, one file each, bound once per process (a file may have one store only). */
class ServiceBinder {
    /**
     * Locks on the shared map, which is a plain mutable map, so two threads asking for one file
     * cannot create two stores; the key is the file's absolute path.
     */
    private fun bind(context: Context, name: String): DataStore<Preferences> = synchronized(stores) {
        val file = context.preferencesDataStoreFile(name)
        stores.getOrPut(file.absolutePath) { PreferenceDataStoreFactory.create { file } }
    }

    private companion object {
        /**
         * The map sits in the companion, so every ServiceBinder instance shares it.
         */
        val stores = mutableMapOf<String, DataStore<Preferences>>()
    }

    fun bindConfigStore(context: Context) = bind(context, "config")
    fun bindExtraStore(context: Context) = bind(context, "extra")
    fun bindLocalStore(context: Context) = bind(context, "local")
    fun bindMainStore(context: Context) = bind(context, "main")
    fun bindStateStore(context: Context) = bind(context, "state")
}
