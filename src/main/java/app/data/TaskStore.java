/*
 * Task contract keyed mostly by a long id and a Format. One task or all tasks stream as TaskModel
 * Flows, suspending methods save, rename, tag, copy, move, complete or retry a task, and
 * cancelTask is a plain call.
 */
package app.data;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;
import app.model2.Format;
import model.TaskModel;
import java.util.List;
import kotlin.Unit;
import result.LoadResult;

public interface TaskStore {
    Object loadTask(long id, Continuation<? super TaskModel> $completion);

    /**
     * The Draft comes first here, before id and format.
     */
    Object saveTask(TaskModel.Draft draft, long id, Format format, Continuation<? super Unit> $completion);

    Object renameTask(long id, Format format, String name, Continuation<? super Unit> $completion);

    Flow<TaskModel> observeTask(long id);

    /**
     * Both folderId and id are long, so their order must match the declaration.
     */
    Object moveTask(long id, Format format, long folderId, Continuation<? super LoadResult<String>> $completion);

    Object tagTask(long id, Format format, String tags, Continuation<? super Unit> $completion);

    /**
     * id and newId are both long on either side of the Format, so swapping them still compiles.
     */
    Object copyTask(long id, Format format, long newId, Continuation<? super Unit> $completion);

    void cancelTask(long id);

    /**
     * Takes only a Draft, with no id or Format.
     */
    Object updateTaskType(TaskModel.Draft draft, Continuation<? super Unit> $completion);

    Object completeTask(long id, Format format, Continuation<? super Unit> $completion);

    Object retryTask(long id, Format format, Continuation<? super Unit> $completion);

    Flow<List<TaskModel>> observeTasks();
}
