package app.data;

import ta.e_2;

/**
 * Both callbacks take a long first and return Object.
 */
public interface ProgressListener {
    Object onComplete(long failure, e_2 onFile);

    Object onProgress(long itemId, e_2 itemId2);
}
