package app.repository

import androidx.room.withTransaction
import api.PakApi
import api.ProductApi
import api.VersionApi
import app.data.AccountRepository
import app.data.MediaStore
import app.model2.Format
import de.silkcode.lookup.data.source.local.AppDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import model.MediaItem

/**
 * The activation codes entered on this device, kept in the database: an item is a code (its id),
 * its name and key, and the trial and deleted state the library sync gives it.
 */
class DefaultMediaStore(
    private val productApi: ProductApi,
    private val pakApi: PakApi,
    private val versionApi: VersionApi,
    private val database: AppDatabase,
    private val accountRepository: AccountRepository,
) : MediaStore {
    private val dao get() = database.mediaItemDao()

    override fun observeItem(id: String): Flow<MediaItem?> = dao.observeAll().map { items -> items.firstOrNull { it.code == id } }

    /** A new code [data] under [name], placed after the codes already entered. */
    override suspend fun createItem(name: String, data: String) =
        dao.save(MediaItem(code = data, key = null, name = name, position = (dao.getAll().maxOfOrNull { it.position } ?: -1) + 1))

    override fun observeItems(): Flow<List<MediaItem>> = dao.observeAll()

    override suspend fun deleteItem(item: MediaItem) = dao.delete(item)

    override suspend fun saveItem(item: MediaItem) = dao.save(item)

    override suspend fun fetchAllItems(): List<MediaItem> = dao.getAll()

    override suspend fun clearAllItems() = dao.clear()

    override fun observeCount(): Flow<Int> = dao.observeAll().map { it.size }

    /** The names of the codes in use, one line each. */
    override fun observeSummary(): Flow<String> =
        dao.observeAll().map { items -> items.filter { !it.isDeleted }.joinToString("\n") { it.name } }

    override suspend fun findItem(key: String): MediaItem? = dao.getAll().firstOrNull { it.key == key }

    /** Writes the item over its stored copy; an item not stored stays unstored. */
    override suspend fun refreshItem(item: MediaItem) = dao.update(item)

    /** Codes have no format of their own, so every format pages through the same codes. */
    override suspend fun loadItemsPage(page: Long, format: Format): List<MediaItem> = dao.getAll().page(page)

    override suspend fun renameItem(oldName: String, newName: String) =
        dao.update(*dao.getAll().filter { it.name == oldName }.map { it.copy(name = newName) }.toTypedArray())

    /** The code stays on the device but is no longer sent with the library request. */
    override suspend fun archiveItem(item: MediaItem) = dao.save(item.copy(isDeleted = true))

    /** Tells the observers of the codes once that they changed. */
    override suspend fun syncItems() = database.invalidationTracker.notifyObserversByTableNames("activation_codes")

    /** Code [from] becomes code [to] at [position]. */
    override suspend fun moveItem(from: String, to: String, position: Long) {
        val item = dao.getAll().firstOrNull { it.code == from } ?: return
        database.withTransaction {
            dao.delete(item)
            dao.save(item.copy(code = to, position = position))
        }
    }

    override fun observeItemsPage(page: Long, format: Format): Flow<List<MediaItem>> = dao.observeAll().map { it.page(page) }

    private fun List<MediaItem>.page(page: Long) = drop((page * PAGE_SIZE).toInt()).take(PAGE_SIZE)

    private companion object {
        const val PAGE_SIZE = 20
    }
}
