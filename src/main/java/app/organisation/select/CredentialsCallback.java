package app.organisation.select;

import app.article.UserSession;
import app.remote.api.DisposableCallback;
import com.fensanix.metbugat.data.UserCredentials;

public final class CredentialsCallback extends DisposableCallback<UserCredentials> {
    public final n.p.b.a onLoaded;

    @Override
    public void handleResult(Object result) {
        UserSession session = UserSession.instance;
        // Results of type n.g.a skip the session update. onLoaded still runs in both cases, so the
        // waiting page load always proceeds.
        if (!(result instanceof n.g.a)) {
            session.updateFromCredentials((UserCredentials) result);
        }

        this.onLoaded.invoke();
    }

    public CredentialsCallback(n.p.b.a onLoaded) {
        super();
        this.onLoaded = onLoaded;
    }
}
