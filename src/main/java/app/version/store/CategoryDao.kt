/*
 * Declares the categories table's queries: a live list sorted by orderliness, a replacing bulk
 * write and a delete by ids.
 */
package app.version.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.model.CategoryEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CategoryDao {
    /**
     * Categories with equal orderliness fall back to id order.
     */
    @Query("SELECT * FROM categories ORDER BY orderliness, id")
    fun observeAll(): Flow<List<CategoryEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(vararg categories: CategoryEntity)

    @Query("DELETE FROM categories WHERE id IN (:ids)")
    suspend fun delete(vararg ids: Long)
}
