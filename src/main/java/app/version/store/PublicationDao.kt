/*
 * Declares the operations on the publications table: reading all rows or one by id, as a stream or
 * once, replacing, updating and pruning rows, and setting the cover status of one row or of every
 * row. PublicationDao_Impl carries out each query and update declared here. insert has its own
 * body, which builds entities from downloaded items and their refs and then passes them to
 * insertAll.
 */
package app.version.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import app.model2.CoverLoadingStatus
import app.remote.dto.RemoteRef
import dto.PublicationDto
import entity.PublicationEntity
import entity.PublicationWithDocuments
import kotlinx.coroutines.flow.Flow

@Dao
interface PublicationDao {
    @Query("SELECT * FROM publications")
    fun observeAll(): Flow<List<PublicationEntity>>

    @Query("SELECT * FROM publications WHERE id = :id")
    suspend fun findById(id: Long): PublicationEntity?

    @Update
    suspend fun update(vararg publications: PublicationEntity)

    @Query("DELETE FROM publications WHERE id NOT IN (:ids)")
    suspend fun deleteAllExcept(vararg ids: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(publications: List<PublicationEntity>)

    /**
     * Stores each downloaded publication with the version, title and description its permission
     * entry names.
     */
    @Transaction
    suspend fun insert(publications: List<PublicationDto>, refs: Map<Long, RemoteRef>) {
        // refs.getValue throws NoSuchElementException when a dto's id has no ref. The whole list
        // is mapped before insertAll runs, so nothing is stored in that case.
        insertAll(publications.map { dto ->
            refs.getValue(dto.id).let { ref -> PublicationEntity(dto.id, ref.version, ref.title, ref.description) }
        })
    }

    @Transaction
    @Query("SELECT * FROM publications WHERE id = :id")
    fun observeById(id: Long): Flow<PublicationWithDocuments?>

    @Query("UPDATE publications SET coverLoadingStatus = :state WHERE id = :itemId")
    suspend fun updateCoverStatus(itemId: Long, state: CoverLoadingStatus)

    @Query("UPDATE publications SET coverLoadingStatus = :state")
    suspend fun reset(state: CoverLoadingStatus = CoverLoadingStatus.NONE)
}
