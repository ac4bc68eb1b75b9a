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
public final class FollowingListStateUpdater extends kotlin.jvm.internal.Lambda implements Function1 {
    public final List items;
    public final boolean showError;
    public final boolean showLoading;
    public final boolean showPageLoading;
    public final boolean showEmpty;

    public FollowingListStateUpdater(List items, boolean showError, boolean showLoading, boolean showPageLoading, boolean showEmpty) {
        super(1);
        this.items = items;
        this.showError = showError;
        this.showLoading = showLoading;
        this.showPageLoading = showPageLoading;
        this.showEmpty = showEmpty;
    }

    // Sets the list items and the trailing status item picked by the first set flag
    @Override
    public Object invoke(Object o) {
        ItemUpdate update = (ItemUpdate) o;
        update.listDelegate.setValue(update, ItemUpdate.delegatedProperties[0], new ListWrapper(items));

        // The order is Error, then Loading, then PageLoading, then Empty. With showLoading and
        // showEmpty both true, the loading item is shown. With no flag set, no trailing item is added.
        update.state = showError ? FailedLoadMarker.INSTANCE
                : showLoading ? FirstLoadingMarker.INSTANCE
                : showPageLoading ? LoadingMoreMarker.INSTANCE
                : showEmpty ? EmptyListMarker.INSTANCE
                : null;
        return kotlin.Unit.INSTANCE;
    }
}
