package app.data;

import ta.e_2;

/**
 * Entries are keyed by a long. Several methods mix ints and booleans in adjacent positions.
 */
public interface SettingsRepository {
    Object loadSettingsRepo(e_2 $completion);

    Object saveSettingsEntry(long tagName, String duration, int bottom, boolean enabled, e_2 $completion);

    Object updateSettingsEntry(long id, int bottom, String currentPageNumber, e_2 $completion);

    Object renameSettingsEntry(long page, String oldName, String newName, e_2 $completion);

    Object setSettingsFlag(long id, boolean closedOnTouchOutside, e_2 $completion);

    /**
     * The two ints sit next to each other, so swapping minLimit and enabled still compiles.
     */
    Object updateSettingsLimits(long id, int minLimit, int enabled, boolean initialPage, e_2 $completion);
}
