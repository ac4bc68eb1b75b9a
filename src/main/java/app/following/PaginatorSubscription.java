package app.following;

import app.paging.Disposable;

import n.p.b.l_2;

/**
 * Removes one listener from the paginator. Disposing twice does nothing more, since List.remove
 * returns false for an absent entry.
 */
public final class PaginatorSubscription implements Disposable {
    public final ArticlePaginator paginator;
    public final l_2 listener;

    public PaginatorSubscription(ArticlePaginator paginator, l_2 listener) {
        this.paginator = paginator;
        this.listener = listener;
    }

    @Override
    public void dispose() {
        paginator.listeners.remove(listener);
    }
}
