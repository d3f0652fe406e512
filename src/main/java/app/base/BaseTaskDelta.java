/*
 * Abstract subclass of TaskExtended that adds no members, so subclasses inherit TaskExtended
 * unchanged.
 */
package app.base;

import task.TaskExtended;

public abstract class BaseTaskDelta extends TaskExtended {
}
