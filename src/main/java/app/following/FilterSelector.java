package app.following;

import app.article.ui.EmptyListMarker;
import app.article.ui.FailedLoadMarker;
import app.article.ui.LoadingMoreMarker;
import app.article.ui.FirstLoadingMarker;
import app.diff.ItemUpdate;
import app.diff.ListWrapper;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Same shape as ListStateUpdater, with two more possible trailing items.
 */
public final class FilterSelector extends kotlin.jvm.internal.Lambda implements Function1 {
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
    public Object invoke(Object o) {
        ItemUpdate update = (ItemUpdate) o;
        update.listDelegate.setValue(update, ItemUpdate.delegatedProperties[0], new ListWrapper(filters));

        // The order is Error, then Loading, then PageLoading, then Empty. With isSecond and
        // isFourth both true, LoadingItem is shown. With no flag set, no trailing item is added.
        update.state = isFirst ? FailedLoadMarker.INSTANCE
                : isSecond ? FirstLoadingMarker.INSTANCE
                : isThird ? LoadingMoreMarker.INSTANCE
                : isFourth ? EmptyListMarker.INSTANCE
                : null;
        return kotlin.Unit.INSTANCE;
    }
}
