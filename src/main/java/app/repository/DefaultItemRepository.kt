package app.repository

import app.data.ItemRepository
import app.data.SyncDataSource
import app.model.CategoryEntity
import app.model2.Category
import de.silkcode.lookup.data.source.local.AppDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** The ids of the category's documents, kept in its row as JSON. */
internal val CategoryEntity.documents: List<Long> get() = Json.decodeFromString(documentIds)

/**
 * The reader's categories of documents, kept in the categories table in their order (orderliness);
 * each holds the ids of its documents.
 */
class DefaultItemRepository(
    database: AppDatabase,
    syncDataSource: SyncDataSource,
) : ItemRepository {
    private val dao = database.categoryDao()
    private val changes = MutableSharedFlow<Unit>(extraBufferCapacity = 16)

    private fun CategoryEntity.toModel() = Category(id, remoteId, orderliness, name)

    private suspend fun rows() = dao.observeAll().first()

    private suspend fun save(vararg rows: CategoryEntity) {
        dao.upsert(*rows)
        changes.emit(Unit)
    }

    private suspend fun delete(ids: List<Long>) {
        dao.delete(*ids.toLongArray())
        changes.emit(Unit)
    }

    private fun Category.toEntity(stored: CategoryEntity?) = CategoryEntity(id, remoteId, orderliness, name, stored?.documentIds ?: "[]")

    override fun observeItemById(id: Long): Flow<Category> =
        dao.observeAll().mapNotNull { rows -> rows.firstOrNull { it.id == id }?.toModel() }

    override fun observeAllItems(): Flow<List<Category>> = dao.observeAll().map { rows -> rows.map { it.toModel() } }

    /** Makes [categories] exactly the categories document [documentId] is in; a category not stored yet is added. */
    override suspend fun replaceItems(documentId: Long, categories: List<Category>) {
        val stored = rows()
        val wanted = categories.map { it.id }.toSet()
        val changed = stored.filter { (it.id in wanted) != (documentId in it.documents) }.map {
            it.copy(documentIds = Json.encodeToString(if (it.id in wanted) it.documents + documentId else it.documents - documentId))
        }
        val added = categories.filter { category -> stored.none { it.id == category.id } }
            .map { it.toEntity(null).copy(documentIds = Json.encodeToString(listOf(documentId))) }
        save(*(changed + added).toTypedArray())
    }

    /** How many categories document [documentId] is in. */
    override fun observeItemCount(documentId: Long): Flow<Int> =
        dao.observeAll().map { rows -> rows.count { documentId in it.documents } }

    /** Whether document [documentId] is in any category. */
    override fun observeItemState(documentId: Long): Flow<Boolean> =
        dao.observeAll().map { rows -> rows.any { documentId in it.documents } }

    /** Moves category [categoryId] to position [position] of the order; the others keep their order around it. */
    override suspend fun moveItemTo(categoryId: Long, position: Long) {
        val order = rows().toMutableList()
        val moved = order.firstOrNull { it.id == categoryId } ?: return
        order.remove(moved)
        order.add(position.toInt().coerceIn(0, order.size), moved)
        save(*order.mapIndexed { index, row -> row.copy(orderliness = index) }.toTypedArray())
    }

    /** Tells the observers of changes to read the categories again. */
    override suspend fun refreshItems() = changes.emit(Unit)

    override suspend fun findItemByName(name: String): Category? = rows().firstOrNull { it.name == name }?.toModel()

    /** Labels the category [name]: it is stored under that name. */
    override suspend fun tagItem(category: Category, name: String) =
        save(category.copy(name = name).toEntity(rows().firstOrNull { it.id == category.id }))

    override suspend fun deleteItems(categories: List<Category>) = delete(categories.map { it.id })

    override suspend fun removeItem(category: Category) = delete(listOf(category.id))

    /** Emits after every change made here and on refreshItems. */
    override fun observeChanges(): Flow<Unit> = changes
}
