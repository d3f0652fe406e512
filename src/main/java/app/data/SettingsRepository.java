/*
 * Settings entries keyed by long id. loadSettingsRepo suspends with no input, and the other
 * methods save or change an entry's name, int value, enabled flag or limits.
 */
package app.data;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface SettingsRepository {
    Object loadSettingsRepo(Continuation<? super Unit> $completion);

    Object saveSettingsEntry(long id, String name, int value, boolean enabled, Continuation<? super Unit> $completion);

    /**
     * Takes value before name, the reverse of the name-then-value order in saveSettingsEntry.
     */
    Object updateSettingsEntry(long id, int value, String name, Continuation<? super Unit> $completion);

    Object renameSettingsEntry(long id, String oldName, String newName, Continuation<? super Unit> $completion);

    Object setSettingsFlag(long id, boolean enabled, Continuation<? super Unit> $completion);

    /**
     * The two ints sit next to each other, so swapping minLimit and maxLimit still compiles.
     */
    Object updateSettingsLimits(long id, int minLimit, int maxLimit, boolean initialPage, Continuation<? super Unit> $completion);
}
