package app.data;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

/**
 * Entries are keyed by a long. Several methods mix ints and booleans in adjacent positions.
 */
public interface SettingsRepository {
    Object loadSettingsRepo(Continuation<? super Unit> $completion);

    Object saveSettingsEntry(long tagName, String duration, int bottom, boolean enabled, Continuation<? super Unit> $completion);

    Object updateSettingsEntry(long id, int bottom, String currentPageNumber, Continuation<? super Unit> $completion);

    Object renameSettingsEntry(long page, String oldName, String newName, Continuation<? super Unit> $completion);

    Object setSettingsFlag(long id, boolean closedOnTouchOutside, Continuation<? super Unit> $completion);

    /**
     * The two ints sit next to each other, so swapping minLimit and enabled still compiles.
     */
    Object updateSettingsLimits(long id, int minLimit, int enabled, boolean initialPage, Continuation<? super Unit> $completion);
}
