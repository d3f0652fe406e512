package app.data;

import Pa.f_2;
import ta.e_2;
import entity.PreferenceSet;
import entity.PreferenceValue;

/**
 * Preference storage plus event tracking with the AnalyticsEvent values from this package.
 */
public interface UserPreferences {
    Object putPreference(String title, e_2 $completion);

    /**
     * setFlag and toggleFlag both take one boolean, so callers must pick the intended method.
     */
    Object setFlag(boolean status, e_2 $completion);

    Object loadPreferences(e_2 $completion);

    Object clearPreferences(e_2 $completion);

    Object trackPreferenceEvent(AnalyticsEvent event, e_2 $completion);

    Object updatePreference(PreferenceValue textContent, e_2 $completion);

    f_2 observePreferences();

    f_2 observeChanges();

    void registerListener(PreferenceListener listener);

    Object applyPreferenceSet(PreferenceSet set, e_2 $completion);

    Object toggleFlag(boolean status, e_2 $completion);

    /**
     * Listener type accepted by registerListener. Its only method takes a $completion.
     */
    interface PreferenceListener {
        Object onPreferencesChanged(e_2 $completion);
    }
}
