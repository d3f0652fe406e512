package app.data;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

/**
 * nextDelay returns Flow without a $completion, unlike waitForRetry.
 */
public interface RetryPolicy {
    Object waitForRetry(long id, Continuation<? super Unit> $completion);

    Flow<Long> nextDelay(long itemId);

    Object resetRetry(Continuation<? super Unit> $completion);
}
