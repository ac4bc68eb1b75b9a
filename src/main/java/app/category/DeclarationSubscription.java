/*
 * Unsubscribe handle for one declaration paginator listener: dispose removes that listener's first
 * occurrence from the controller's list, so it stops receiving states.
 */
package app.category;

import app.paging.Disposable;

public final class DeclarationSubscription implements Disposable {
    public final kotlin.jvm.functions.Function1 listener;

    public DeclarationSubscription(DeclarationPaginatorController owner, kotlin.jvm.functions.Function1 listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void dispose() {
        this.owner.listeners.remove(this.listener);
    }

    public final DeclarationPaginatorController owner;
}
