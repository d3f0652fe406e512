/*
 * Declares suspending reads and an upsert for the settings_entries table, with rows mapped to
 * SettingsEntry.
 */
package app.version.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import entity.SettingsEntry

@Dao
interface SettingsEntryDao {
    @Query("SELECT * FROM settings_entries ORDER BY id")
    suspend fun loadAll(): List<SettingsEntry>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM settings_entries WHERE id = :id")
    suspend fun find(id: Long): SettingsEntry?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(entry: SettingsEntry)
}
