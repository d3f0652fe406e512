/*
 * Keeps the library's item ids, as one comma-joined string, and its sync status in a preferences
 * store, and rebuilds a Settings record from them on each read. Writes of the library go through
 * edit, which hands the record built from the preferences after the write to every registered
 * callback; the event counter bypasses it, so callbacks are not told of it. The flows follow the
 * store directly, so collectors see each change, while callbacks only hear of writes made after
 * registerCallback.
 */
package app.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.data.SyncDataSource
import entity.ActivityEvent
import entity.LinkRequest
import entity.RecordUpdate
import entity.SessionData
import entity.Settings
import entity.Status
import entity.SyncCallback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** The library's state on this device (its items in order, its sync state), kept in the preferences store. */
class DefaultSyncDataSource(private val store: DataStore<Preferences>) : SyncDataSource {
    private val callbacks = mutableListOf<SyncCallback>()

    /**
     * A missing key reads as "", which splits to [""], whose one part is no number, so the library
     * is empty; "3,x,7" gives [3, 7].
     */
    private fun Preferences.toRecord() =
        Settings(Settings.Library(this[ITEM_IDS].orEmpty().split(',').mapNotNull { it.toLongOrNull() }))

    private fun List<Long>.encoded() = joinToString(",")

    private fun notify(prefs: Preferences) {
        val record = prefs.toRecord()
        // Iterates a copy, so a callback that registers another while being told does not disturb
        // the loop.
        callbacks.toList().forEach { it.onChanged(record) }
    }

    /**
     * store.edit returns the preferences as saved by this edit, so callbacks get the stored state
     * and not the edit's intent.
     */
    private suspend fun edit(block: suspend (MutablePreferences) -> Unit) = notify(store.edit(block))

    private suspend fun write(library: Settings.Library) = edit { it[ITEM_IDS] = library.itemIds.encoded() }

    override suspend fun sendRecord(record: Settings) = write(record.library)

    override fun observeRecords(): Flow<Settings> = store.data.map { it.toRecord() }

    /** This device keeps one record, the reader's library, whatever record is asked for. */
    override suspend fun loadRecord(id: Int): Settings = observeRecords().first()

    override suspend fun updateRecord(update: RecordUpdate) = write(update.library)

    override suspend fun trackEvent(event: ActivityEvent) {
        val key = intPreferencesKey("library_event_${event.name}")
        store.edit { it[key] = (it[key] ?: 0) + 1 }
    }

    /** Appends the item to the library; the check and the append are one edit, so a concurrent one is not lost. */
    override suspend fun processLinkRequest(request: LinkRequest) {
        // Set inside the transform and read once edit has returned; an item id already in the
        // library leaves the store and the callbacks untouched.
        var added = false
        val prefs = store.edit {
            val itemIds = it.toRecord().library.itemIds
            added = request.itemId !in itemIds
            if (added) it[ITEM_IDS] = (itemIds + request.itemId).encoded()
        }
        if (added) notify(prefs)
    }

    override suspend fun checkStatus(status: Status): Boolean = observeStatus().first() == status

    /**
     * An absent status reads as IDLE; a stored one is turned back into a Status with valueOf.
     */
    override fun observeStatus(): Flow<Status> = store.data.map { prefs -> prefs[STATUS]?.let { Status.valueOf(it) } ?: Status.IDLE }

    override suspend fun restoreSession(data: SessionData) = edit {
        it[ITEM_IDS] = data.library.itemIds.encoded()
        it[STATUS] = data.status.name
    }

    override fun registerCallback(callback: SyncCallback) {
        callbacks += callback
    }

    private companion object {
        val ITEM_IDS = stringPreferencesKey("library_item_ids")
        val STATUS = stringPreferencesKey("library_status")
    }
}
