/*
 * Disposable handle that unregisters one listener from an ArticlePaginator's listeners list when
 * disposed.
 */
package app.feed;

import app.paging.Disposable;

import kotlin.jvm.functions.Function1;

public final class PaginatorListenerRemover implements Disposable {

    public final Function1 listener;
    public final ArticlePaginator paginator;

    @Override
    public void dispose() {
        // ArrayList removal by equals takes only the first match, so a listener added twice needs
        // two disposals.
        this.paginator.listeners.remove(this.listener);
    }

    public PaginatorListenerRemover(ArticlePaginator paginator, Function1 listener) {
        this.paginator = paginator;
        this.listener = listener;
    }
}
