/*
 * Singleton selection listener that clears the user session when position 0 is chosen and ignores
 * every other position.
 */
package app.organisation.select;

import app.article.UserSession;
import app.nav.IdListener;

public final class SessionResetListener implements IdListener {

    public static final SessionResetListener INSTANCE = new SessionResetListener();

    @Override
    public final void onSelected(int id) {
        if (id == 0) {
            UserSession.INSTANCE.clearSession();
        }
    }
}
