package app.data;

import va.a_2;
import va.b_2;

/**
 * Declaration order sets ordinals and ENTRIES order, so reordering constants changes both.
 */
public enum AnalyticsEvent {
    APP_LAUNCHED,
    ANNOTATION_CREATED,
    RATE_US_SHOWN;

    private static final a_2 ENTRIES = b_2.a(values());
}
