/*
 * Deep-link contract. processLink suspends on a Uri and a refresh flag, observeLinkState holds the
 * current DeepLink as a StateFlow, and cancelLinks is a plain call.
 */
package app.data;

import kotlinx.coroutines.flow.StateFlow;
import kotlin.coroutines.Continuation;
import android.net.Uri;
import kotlin.Unit;
import link.DeepLink;

public interface LinkProcessor {
    void cancelLinks();

    StateFlow<DeepLink> observeLinkState();

    Object processLink(Uri uri, boolean refresh, Continuation<? super Unit> $completion);

    abstract class LinkProcessorDefaults {
        /**
         * Fills defaults from bitmask i: with bit 2 set the flag becomes true, otherwise onEnd
         * passes through. For example, i=2 calls processLink(uriToLog, true, continuation). A
         * non-null obj throws.
         */
        public static Object processLink$default(LinkProcessor linkProcessor, Uri uriToLog, boolean onEnd, Continuation<? super Unit> continuation, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: processLink");
            }
            return linkProcessor.processLink(uriToLog, (i & 2) != 0 ? true : onEnd, continuation);
        }
    }
}
