/*
 * Disposable for an ArticlePaginator listener. dispose removes the listener from the paginator's
 * list, after which it receives no more states.
 */
package app.following;

import app.paging.Disposable;

import kotlin.jvm.functions.Function1;

public final class PaginatorSubscription implements Disposable {
    public final ArticlePaginator paginator;
    public final Function1 listener;

    public PaginatorSubscription(ArticlePaginator paginator, Function1 listener) {
        this.paginator = paginator;
        this.listener = listener;
    }

    @Override
    public void dispose() {
        // List.remove drops only the first occurrence, so a listener added twice needs a second
        // removal.
        paginator.listeners.remove(listener);
    }
}
