package app.following;

import app.article.ui.EmptyItem;
import app.article.ui.ErrorItem;
import app.article.ui.LoadingItem;
import app.article.ui.PageLoadingItem;
import app.diff.ItemUpdate;
import app.diff.ListWrapper;

import java.util.List;

import n.p.b.l_2;

/**
 * Same shape as ListStateUpdater, with two more possible trailing items.
 */
public final class FilterSelector extends n.p.c.j implements l_2 {
    public final List filters;
    public final boolean isFirst;
    public final boolean isSecond;
    public final boolean isThird;
    public final boolean isFourth;

    public FilterSelector(List filters, boolean isFirst, boolean isSecond, boolean isThird, boolean isFourth) {
        super(1);
        this.filters = filters;
        this.isFirst = isFirst;
        this.isSecond = isSecond;
        this.isThird = isThird;
        this.isFourth = isFourth;
    }

    // Sets the list items and the trailing status item picked by the first set flag
    @Override
    public Object w(Object o) {
        ItemUpdate update = (ItemUpdate) o;
        update.itemsDelegate.b(update, ItemUpdate.delegatedProperties[0], new ListWrapper(filters));

        // The order is Error, then Loading, then PageLoading, then Empty. With isSecond and
        // isFourth both true, LoadingItem is shown. With no flag set, no trailing item is added.
        update.extraItem = isFirst ? ErrorItem.INSTANCE
                : isSecond ? LoadingItem.INSTANCE
                : isThird ? PageLoadingItem.INSTANCE
                : isFourth ? EmptyItem.INSTANCE
                : null;
        return n.l_2.a;
    }
}
