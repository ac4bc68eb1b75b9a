/*
 * Undoes one subscription to a TransactionFeature: dispose removes the held listener from the
 * feature's pageListeners, so the state forwarder stops calling it.
 */
package app.organisation.select;

import app.paging.Disposable;

public final class ListenerRegistration implements Disposable {
    public final TransactionFeature feature;
    public final kotlin.jvm.functions.Function1 listener;

    @Override
    public void dispose() {
        this.feature.pageListeners.remove(this.listener);
    }

    public ListenerRegistration(TransactionFeature feature, kotlin.jvm.functions.Function1 listener) {
        super();
        this.feature = feature;
        this.listener = listener;
    }
}
