package app.version.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.model.EntryRecord
import app.model.ItemEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ItemDao {
    /**
     * The given ids are the remote ids still on the server; an item with any other remote id loses
     * it.
     */
    @Query("UPDATE items SET remoteId = NULL WHERE remoteId NOT IN (:remoteIds)")
    suspend fun clearRemoteIdsExcept(vararg remoteIds: Long)

    @Query("SELECT * FROM items")
    fun observeAll(): Flow<List<ItemEntity>>

    @Update
    suspend fun update(vararg items: ItemEntity)

    @Insert
    suspend fun insert(vararg items: ItemEntity)

    @Query("DELETE FROM entry_records WHERE itemId IN (:itemIds)")
    suspend fun deleteEntryRecords(vararg itemIds: Long)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertEntryRecords(vararg records: EntryRecord)

    @Query("DELETE FROM items WHERE id IN (:ids)")
    suspend fun delete(vararg ids: Long)
}
