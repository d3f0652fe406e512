/*
 * Declares access to the tasks table: an observed list, a lookup by id and format, an upsert, and
 * a state change.
 */
package app.version.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.model2.Format
import kotlinx.coroutines.flow.Flow
import model.TaskModel

@Dao
interface TaskDao {
    @Query("SELECT * FROM tasks ORDER BY id, format")
    fun observeTasks(): Flow<List<TaskModel>>

    @Query("SELECT * FROM tasks WHERE id = :id AND format = :format")
    suspend fun find(id: Long, format: Format): TaskModel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(task: TaskModel)

    /**
     * Matches on id alone, so every format's row with this id takes the new state.
     */
    @Query("UPDATE tasks SET state = :state WHERE id = :id")
    suspend fun updateState(id: Long, state: TaskModel.State)
}
