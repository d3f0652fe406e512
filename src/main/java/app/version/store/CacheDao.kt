/*
 * Declares one suspend call that deletes every row of the cache table.
 */
package app.version.store

import androidx.room.Dao
import androidx.room.Query

@Dao
interface CacheDao {
    @Query("DELETE FROM cache")
    suspend fun clear()
}
