/*
 * Reports connectivity three ways: a suspending check, a synchronous isConnected snapshot and a
 * Boolean Flow.
 */
package app.data;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;

public interface ConnectionState {
    Object checkConnection(Continuation<? super Boolean> $completion);

    boolean isConnected();

    Flow<Boolean> observeConnection();
}
