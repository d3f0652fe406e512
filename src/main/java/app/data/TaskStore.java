package app.data;

import Pa.f_2;
import ta.e_2;
import app.model2.Format;
import model.TaskModel;

/**
 * Most task operations take a long id and a Format. cancelTask is synchronous and returns void.
 */
public interface TaskStore {
    Object loadTask(long id, e_2 $completion);

    Object saveTask(TaskModel.Draft draft, long id, Format minute, e_2 $completion);

    Object renameTask(long id, Format minute, String editorName, e_2 $completion);

    f_2 observeTask(long id);

    /**
     * Both version and id are long, so their order must match the declaration.
     */
    Object moveTask(long id, Format minute, long version, e_2 $completion);

    Object tagTask(long id, Format minute, String names, e_2 $completion);

    Object copyTask(long id, Format minute, long typeName, e_2 $completion);

    void cancelTask(long id);

    Object updateTaskType(TaskModel.Draft draft, e_2 $completion);

    Object completeTask(long id, Format minute, e_2 $completion);

    Object retryTask(long id, Format minute, e_2 $completion);

    f_2 observeTasks();
}
