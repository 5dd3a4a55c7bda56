// Stand-in for Twitter Kit, which no registry serves (see identity.TwitterAuthClient).
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        // The session is kept in memory only; Twitter Kit persists the active session.
        activeSession = session;
    }
}
