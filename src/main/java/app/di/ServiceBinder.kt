package app.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile

/** The app's preferences stores, one file each; the composition root binds each once. */
class ServiceBinder {
    private fun bind(context: Context, name: String): DataStore<Preferences> =
        PreferenceDataStoreFactory.create { context.preferencesDataStoreFile(name) }

    fun bindConfigStore(context: Context) = bind(context, "config")
    fun bindExtraStore(context: Context) = bind(context, "extra")
    fun bindLocalStore(context: Context) = bind(context, "local")
    fun bindMainStore(context: Context) = bind(context, "main")
    fun bindStateStore(context: Context) = bind(context, "state")
}
