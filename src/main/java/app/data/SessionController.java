package app.data;

import Pa.f_2;

/**
 * setSession and updateSession both accept SessionState. getSession returns synchronously.
 */
public interface SessionController {
    void startSession();

    void setSession(SessionState rawText);

    void endSession();

    void pauseSession();

    void updateSession(SessionState currentPageNumber);

    f_2 observeSession();

    f_2 observeSessionState();

    SessionState getSession();
}
