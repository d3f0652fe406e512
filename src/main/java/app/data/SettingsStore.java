package app.data;

import ta.e_2;

/**
 * Every operation here takes a $completion and returns Object.
 */
public interface SettingsStore {
    Object loadSettings(e_2 $completion);

    Object resetSettings(e_2 $completion);

    Object saveSetting(String newlyEnrolledDocument, e_2 $completion);
}
