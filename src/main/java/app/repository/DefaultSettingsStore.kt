package app.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.data.SettingsStore
import kotlinx.coroutines.flow.first

/**
 * The key the backend gives the reader at sign-in; downloaded files are encrypted with it, so it
 * is the cipher parameter that reads them.
 */
class DefaultSettingsStore(
    private val context: Context,
    private val store: DataStore<Preferences>,
) : SettingsStore {
    override suspend fun loadSettings(): String = store.data.first()[KEY].orEmpty()

    override suspend fun resetSettings() {
        store.edit { it.remove(KEY) }
    }

    override suspend fun saveSetting(key: String) {
        store.edit { it[KEY] = key }
    }

    private companion object {
        val KEY = stringPreferencesKey("reader_key")
    }
}
