/*
 * Abstract subclass of TaskCore that adds no members, so subclasses inherit TaskCore unchanged.
 */
package app.base;

import task.TaskCore;

public abstract class BaseTaskEpsilon extends TaskCore {
}
