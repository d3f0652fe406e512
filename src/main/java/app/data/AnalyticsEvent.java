/*
 * Three analytics event kinds, passed to UserPreferences.trackPreferenceEvent; ENTRIES lists them
 * in declaration order.
 */
package app.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AnalyticsEvent {
    APP_LAUNCHED,
    ANNOTATION_CREATED,
    RATE_US_SHOWN;

    private static final EnumEntries<AnalyticsEvent> ENTRIES = EnumEntriesKt.enumEntries(values());
}
