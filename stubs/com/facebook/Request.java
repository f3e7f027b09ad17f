// Stand-in for the Facebook SDK 3.x (com.facebook.Request), written from the project's calls: the
// "me" request answers with the user of the session it is made for, when that session is open.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /** Answers on the UI thread; without an open session the user is null. */
    public final void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphUser user = session != null && session.isOpened() ? session.getUser() : null;
                if (callback != null) {
                    callback.onCompleted(user, new Response(user == null ? "No open session" : null));
                }
            }
        });
    }
}
