package app.repository

import api.SyncApi
import app.data.AccountRepository
import app.data.ExportSource
import app.data.ItemRepository
import app.data.UserPreferences
import app.model.CategoryEntity
import app.model2.CategoryClientState
import de.silkcode.lookup.data.source.local.AppDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import model.ClientState
import network.RequestTag
import result.LoadResult
import result.closeBody

/**
 * Keeps the server's copy of the reader's client state (the categories and their documents) equal to
 * the local one. A failed export leaves the sync pending in the preferences.
 */
class DefaultExportSource(
    itemRepository: ItemRepository,
    private val userPreferences: UserPreferences,
    accountRepository: AccountRepository,
    database: AppDatabase,
    private val syncApi: SyncApi,
) : ExportSource {
    private val dao = database.categoryDao()

    /** Whether the server's categories have been brought in since the start. */
    @Volatile
    private var prepared = false

    /**
     * The first export that reaches the server comes after its categories are brought in, and sends the
     * merged state; while the server cannot be read, nothing is sent over its categories.
     */
    override suspend fun exportData(state: ClientState) {
        if (!prepared) {
            prepareExport()
            if (!prepared) return userPreferences.setFlag(true)
            return exportData(observeExportProgress().first())
        }
        val result = syncApi.saveClientState(state, RequestTag.Companion.DEFAULT).closeBody()
        userPreferences.setFlag(result is LoadResult.LoadResultError)
    }

    /** Adds the server's categories missing here, so the first export does not drop them. */
    override suspend fun prepareExport() {
        val remote = syncApi.getClientState(RequestTag.Companion.DEFAULT) as? LoadResult.LoadResultSuccess ?: return
        val local = dao.observeAll().first()
        val missing = remote.value.categories.filter { state -> local.none { it.name == state.categoryName } }
        dao.upsert(*missing.mapIndexed { index, state ->
            CategoryEntity(0, null, local.size + index, state.categoryName, Json.encodeToString(state.documentIds))
        }.toTypedArray())
        prepared = true
    }

    /** The local client state, anew after every change of the categories. */
    override fun observeExportProgress(): Flow<ClientState> = dao.observeAll().map { rows ->
        ClientState(rows.map { CategoryClientState(it.name, it.documents) })
    }
}
