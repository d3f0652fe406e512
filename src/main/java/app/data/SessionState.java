package app.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A reading session: when it started and when it ended (0 while it runs). Sealed in spirit: the
 * subclasses pass the constructor marker, as Kotlin's sealed subclasses do.
 */
public abstract class SessionState {
    protected SessionState(DefaultConstructorMarker marker) {
    }

    public abstract long getStart();

    public abstract long getEnd();
}
