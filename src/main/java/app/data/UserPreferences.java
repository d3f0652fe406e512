/*
 * Preference contract. PreferenceSet snapshots are loaded, applied or streamed, single
 * PreferenceValue changes are updated and streamed, flags are set or toggled by boolean, and
 * AnalyticsEvent values go to trackPreferenceEvent. A PreferenceListener added through
 * registerListener has one suspending callback.
 */
package app.data;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;
import entity.PreferenceSet;
import entity.PreferenceValue;
import kotlin.Unit;

public interface UserPreferences {
    Object putPreference(String title, Continuation<? super Unit> $completion);

    /**
     * setFlag and toggleFlag share the same boolean signature, so one can be called in place of
     * the other without a compile error.
     */
    Object setFlag(boolean status, Continuation<? super Unit> $completion);

    Object loadPreferences(Continuation<? super PreferenceSet> $completion);

    Object clearPreferences(Continuation<? super Unit> $completion);

    Object trackPreferenceEvent(AnalyticsEvent event, Continuation<? super Unit> $completion);

    Object updatePreference(PreferenceValue value, Continuation<? super Unit> $completion);

    Flow<PreferenceSet> observePreferences();

    Flow<PreferenceValue> observeChanges();

    void registerListener(PreferenceListener listener);

    Object applyPreferenceSet(PreferenceSet set, Continuation<? super Unit> $completion);

    Object toggleFlag(boolean status, Continuation<? super Unit> $completion);

    interface PreferenceListener {
        Object onPreferencesChanged(Continuation<? super Unit> $completion);
    }
}
