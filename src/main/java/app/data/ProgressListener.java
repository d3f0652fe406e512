/*
 * Listener with two suspending callbacks, onProgress and onComplete, each given an item id.
 */
package app.data;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface ProgressListener {
    Object onComplete(long itemId, Continuation<? super Unit> $completion);

    Object onProgress(long itemId, Continuation<? super Unit> $completion);
}
