package app.organisation.select;

import app.article.UserSession;
import app.remote.api.DisposableCallback;
import com.fensanix.metbugat.data.UserCredentials;

public final class CredentialsCallback extends DisposableCallback<UserCredentials> {
    public final kotlin.jvm.functions.Function0 onLoaded;

    @Override
    public void handleResult(Object result) {
        UserSession session = UserSession.INSTANCE;
        // A Result.Failure skips the session update. onLoaded still runs in both cases, so the
        // waiting page load always proceeds.
        if (!(result instanceof kotlin.Result.Failure)) {
            session.updateFromCredentials((UserCredentials) result);
        }

        this.onLoaded.invoke();
    }

    public CredentialsCallback(kotlin.jvm.functions.Function0 onLoaded) {
        super();
        this.onLoaded = onLoaded;
    }
}
