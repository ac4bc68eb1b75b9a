/*
 * Disposable handle that unsubscribes one load-state listener from a PdfPaginator by removing it
 * from the listeners list that the paginator's state dispatcher walks.
 */
package app.publication;

import app.paging.Disposable;
import kotlin.jvm.functions.Function1;

/** Disposable that removes listener. */
public final class PaginatorListenerRemover implements Disposable {
    public final PdfPaginator paginator;
    public final Function1 listener;

    public PaginatorListenerRemover(PdfPaginator paginator, Function1 listener) {
        this.paginator = paginator;
        this.listener = listener;
    }

    @Override // app.paging.Disposable
    public final void dispose() {
        this.paginator.listeners.remove(this.listener);
    }
}
