// Stand-in for the Facebook SDK 3.x (com.facebook.Session), written from the project's calls.
// There is no Facebook sign-in service behind it: opening a session fails, so no session is open
// unless one made with Session(Context, GraphUser) is set as the active session.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {

        private List<String> permissions = new ArrayList<String>();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = new ArrayList<String>(permissions);
            return this;
        }

        public OpenRequest setCallback(StatusCallback statusCallback) {
            callback = statusCallback;
            return this;
        }
    }

    private static volatile Session activeSession;

    private SessionState state;
    private final GraphUser user;

    public Session(Context context) {
        state = SessionState.CREATED;
        user = null;
    }

    /** Stand-in only: a session the sign-in service has already opened for user. */
    public Session(Context context, GraphUser user) {
        state = SessionState.OPENED;
        this.user = user;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    /** Asks the sign-in service to open this session; with none to ask, the login fails. */
    public final void openForRead(OpenRequest openRequest) {
        if (state != SessionState.CREATED) {
            throw new UnsupportedOperationException(
                    "Session: an attempt was made to open a session that has a pending request.");
        }
        state = SessionState.CLOSED_LOGIN_FAILED;
        if (openRequest != null && openRequest.callback != null) {
            openRequest.callback.call(this, state,
                    new IllegalStateException("No Facebook sign-in service is available"));
        }
    }

    /** Takes the result of the login activity; none is ever started, so nothing is taken. */
    public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    final GraphUser getUser() {
        return user;
    }
}
