/*
 * Drops results after dispose. The shared lock means no handleResult starts once dispose returns.
 */
package app.remote.api;

public abstract class DisposableCallback<T> implements Callback<T> {

    public volatile boolean cancelled;

    @Override
    public final void onResult(Object res) {
        synchronized (this) {
            if (!this.cancelled) {
                this.handleResult(res);
            }
        }
    }

    public abstract void handleResult(Object result);

    public final void dispose() {
        synchronized (this) {
            this.cancelled = true;
        }
    }
}
