package app.data;

import Pa.f_2;
import ta.e_2;

/**
 * nextDelay returns f_2 without a $completion, unlike waitForRetry.
 */
public interface RetryPolicy {
    Object waitForRetry(long id, e_2 $completion);

    f_2 nextDelay(long itemId);

    Object resetRetry(e_2 $completion);
}
