/*
 * Declares reads, a live stream, writes and a full clear for MediaItem rows in activation_codes,
 * both reads sorted by position with code breaking ties; MediaItemDao_Impl implements them.
 */
package app.version.store

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import model.MediaItem

@Dao
interface MediaItemDao {
    @Query("SELECT * FROM activation_codes ORDER BY position, code")
    fun observeAll(): Flow<List<MediaItem>>

    @Query("SELECT * FROM activation_codes ORDER BY position, code")
    suspend fun getAll(): List<MediaItem>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(vararg items: MediaItem)

    @Update
    suspend fun update(vararg items: MediaItem)

    @Delete
    suspend fun delete(vararg items: MediaItem)

    @Query("DELETE FROM activation_codes")
    suspend fun clear()
}
