package app.remote.api;

import app.article.UserSession;

import com.fensanix.metbugat.data.UserCredentials;

public final class UserSessionUpdater implements Callback<UserCredentials> {
    @Override
    public void onResult(Object res) {
        UserSession session = UserSession.INSTANCE;
        // Failures arrive as kotlin.Result.Failure and are dropped, which leaves the session unchanged.
        if (!(res instanceof kotlin.Result.Failure)) {
            session.updateFromCredentials((UserCredentials) res);
        }
    }
}
