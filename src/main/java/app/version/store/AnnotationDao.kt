/*
 * Declares the annotations table's queries: a live list in reading order, a replacing bulk write
 * and a delete by ids.
 */
package app.version.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.model.AnnotationEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AnnotationDao {
    /** In reading order: by document, then page, then first character. */
    @Query("SELECT * FROM annotations ORDER BY documentId, startPage, startChar")
    fun observeAll(): Flow<List<AnnotationEntity>>

    /**
     * A row that clashes on a key is replaced, so writing an edited annotation updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(vararg annotations: AnnotationEntity)

    @Query("DELETE FROM annotations WHERE id IN (:ids)")
    suspend fun delete(vararg ids: String)
}
