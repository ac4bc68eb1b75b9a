/*
 * Disposable handle that detaches one page listener from an ArticleFeature: dispose removes that
 * exact function from the feature's pageListeners collection.
 */
package app.publication;

import app.paging.Disposable;
import kotlin.jvm.functions.Function1;

/** Disposable that removes listener. */
public final class ListenerRemover implements Disposable {
    public final ArticleFeature owner;
    public final Function1 listener;

    public ListenerRemover(ArticleFeature owner, Function1 listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override // app.paging.Disposable
    public final void dispose() {
        this.owner.pageListeners.remove(this.listener);
    }
}
