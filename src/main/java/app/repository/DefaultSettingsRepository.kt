/*
 * saveSettingsEntry writes a whole entry, while every other setter goes through edit, which reads
 * the entry by id, applies a change and saves the result. loadSettingsRepo serialises each stored
 * entry to JSON and sends it as its own statistics request, closing each response body.
 */
package app.repository

import android.content.Context
import api.StatisticsApi
import app.data.SettingsRepository
import app.data.SettingsStore
import app.remote.dto.StatisticsDTO
import de.silkcode.lookup.data.source.local.AppDatabase
import entity.SettingsEntry
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import network.RequestTag
import result.closeBody

/** The reader's per-item settings, kept in the database; loading them reports each one to the backend's statistics. */
class DefaultSettingsRepository(
    private val context: Context,
    private val database: AppDatabase,
    private val statisticsApi: StatisticsApi,
    private val settingsStore: SettingsStore,
) : SettingsRepository {
    private val dao get() = database.settingsEntryDao()

    override suspend fun loadSettingsRepo() {
        // Requests go out one after another, so n stored rows make n calls, and an empty table
        // sends nothing.
        dao.loadAll().forEach { entry ->
            statisticsApi.sendStatistics(StatisticsDTO(Json.encodeToString(entry)), RequestTag.Companion.DEFAULT).closeBody()
        }
    }

    override suspend fun saveSettingsEntry(id: Long, name: String, value: Int, enabled: Boolean) =
        dao.save(SettingsEntry(id, name, value, enabled))

    override suspend fun updateSettingsEntry(id: Long, value: Int, name: String) =
        edit(id) { it.copy(value = value, name = name) }

    /**
     * The rename takes effect only when the stored name still equals oldName; otherwise the entry
     * is saved unchanged.
     */
    override suspend fun renameSettingsEntry(id: Long, oldName: String, newName: String) =
        edit(id) { if (it.name == oldName) it.copy(name = newName) else it }

    override suspend fun setSettingsFlag(id: Long, enabled: Boolean) = edit(id) { it.copy(enabled = enabled) }

    override suspend fun updateSettingsLimits(id: Long, minLimit: Int, maxLimit: Int, initialPage: Boolean) =
        edit(id) { it.copy(minLimit = minLimit, maxLimit = maxLimit, initialPage = initialPage) }

    /** Changes a stored entry; an unknown [id] is left alone. */
    private suspend fun edit(id: Long, change: (SettingsEntry) -> SettingsEntry) {
        dao.find(id)?.let { dao.save(change(it)) }
    }
}
