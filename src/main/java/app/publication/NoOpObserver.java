/*
 * Callback that ignores its result, used for follow and unfollow requests.
 */
package app.publication;

import app.remote.api.Callback;
import kotlin.Unit;

public final class NoOpObserver implements Callback<Unit> {
    @Override // app.remote.api.Callback
    public void onResult(Object result) {
    }
}
