/*
 * SessionState that holds a start, an end and a count. It passes null to the SessionState
 * constructor and overrides getStart and getEnd from it.
 */
package app.data;

public final class TimeSpan extends SessionState {
    private final long start;
    private final long end;
    private final int count;

    /**
     * Stores the three values as given, with no range checks.
     */
    public TimeSpan(long start, long end, int count) {
        super(null);
        this.start = start;
        this.end = end;
        this.count = count;
    }

    @Override
    public long getStart() {
        return start;
    }

    @Override
    public long getEnd() {
        return end;
    }

    public final int getCount() {
        return count;
    }
}
