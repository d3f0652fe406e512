package app.data;

/**
 * Immutable holder of a single flag, with value-based equality.
 */
public final class SyncState {
    private final boolean inProgress;

    public SyncState(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public final boolean isInProgress() {
        return inProgress;
    }

    /** Compares this object with another one for equality. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof rejects null and other types. The class is final, so no subclass can break
        // symmetry.
        if (!(o instanceof SyncState)) {
            return false;
        }
        SyncState that = (SyncState) o;
        // Equality rests only on inProgress, so any two instances with the same flag are equal.
        return this.inProgress == that.inProgress;
    }

    /** Returns a hash code value for this object. */
    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, which is consistent with
        // equals.
        return Boolean.hashCode(this.inProgress);
    }

    /** Returns a string representation of this object. */
    @Override
    public String toString() {
        return "SyncState(inProgress=" + this.inProgress + ")";
    }
}
