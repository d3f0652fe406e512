/*
 * Controls a SessionState: plain calls start, set, update, pause and end it, getSession reads it,
 * and two Flows stream it.
 */
package app.data;

import kotlinx.coroutines.flow.Flow;

public interface SessionController {
    void startSession();

    void setSession(SessionState state);

    void endSession();

    void pauseSession();

    void updateSession(SessionState state);

    Flow<SessionState> observeSession();

    Flow<SessionState> observeSessionState();

    SessionState getSession();
}
