package task;

/** The second root of the app's task bases ({@code app.base}); it holds no state of its own. */
public abstract class TaskExtended {
}
