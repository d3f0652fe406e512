package app.data;

import Pa.f_2;
import ta.e_2;

/**
 * isConnected answers synchronously, while checkConnection takes a $completion.
 */
public interface ConnectionState {
    Object checkConnection(e_2 $completion);

    boolean isConnected();

    f_2 observeConnection();
}
