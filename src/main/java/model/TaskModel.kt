package model

import androidx.room.Entity
import app.model2.Format
import kotlinx.serialization.Serializable

/**
 * A media task of a version's variant: its name, type and tags, the media folder it belongs to
 * and whether it is done.
 */
@Serializable
@Entity(tableName = "tasks", primaryKeys = ["id", "format"])
data class TaskModel(
    val id: Long,
    val format: Format,
    val name: String,
    val type: String,
    val tags: String = "",
    val folderId: Long? = null,
    val state: State = State.QUEUED,
) {
    enum class State { QUEUED, DONE, CANCELLED }

    /** What a task is created or retyped from. */
    data class Draft(val id: Long, val format: Format, val name: String, val type: String)
}
