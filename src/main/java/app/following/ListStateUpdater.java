package app.following;

import app.article.ui.ErrorItem;
import app.article.ui.LoadingItem;
import app.diff.ItemUpdate;
import app.diff.ListWrapper;

import java.util.List;

import n.p.b.l_2;

/**
 * StateObserver creates one per state change, holding a fixed snapshot of the items and flags.
 */
public final class ListStateUpdater extends n.p.c.j implements l_2 {
    public final List items;
    public final boolean hasError;
    public final boolean isLoading;

    public ListStateUpdater(List items, boolean hasError, boolean isLoading) {
        super(1);

        this.items = items;
        this.hasError = hasError;
        this.isLoading = isLoading;
    }

    // Sets the list items and the trailing status item
    @Override
    public Object w(Object o) {
        ItemUpdate update = (ItemUpdate) o;
        update.itemsDelegate.b(update, ItemUpdate.delegatedProperties[0], new ListWrapper(items));

        // Error wins over loading. With neither flag set, no trailing item follows the list.
        update.extraItem = hasError ? ErrorItem.INSTANCE : isLoading ? LoadingItem.INSTANCE : null;
        return n.l_2.a;
    }

}
