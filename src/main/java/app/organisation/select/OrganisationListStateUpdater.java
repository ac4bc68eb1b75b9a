package app.organisation.select;

import app.article.ui.FailedLoadMarker;
import app.article.ui.LoadingMoreMarker;
import app.article.ui.FirstLoadingMarker;
import app.diff.ItemUpdate;
import app.diff.ListWrapper;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Sets an item update's data from the captured list and picks its state from four list flags.
 */
public final class OrganisationListStateUpdater extends Lambda implements Function1 {

    public final List items;
    public final boolean showError;
    public final boolean showLoading;
    public final boolean showEmpty;
    public final boolean showLoadingMore;

    @Override
    public Object invoke(Object o) {
        ItemUpdate itemUpdate = (ItemUpdate) o;
        ListWrapper wrapper = new ListWrapper(this.items);
        // the items are stored through the update's delegated property
        itemUpdate.listDelegate.setValue(itemUpdate, ItemUpdate.delegatedProperties[0], wrapper);
        // Precedence is error, loading, loading more, then empty, so empty only wins when the other
        // three are false. All four false gives null.
        itemUpdate.state = this.showError ? FailedLoadMarker.INSTANCE : this.showLoading ? FirstLoadingMarker.INSTANCE : this.showLoadingMore ? LoadingMoreMarker.INSTANCE : this.showEmpty ? OrganisationSelectSheet.NothingFoundMarker.INSTANCE : null;
        return Unit.INSTANCE;
    }

    /**
     * Takes loading more before empty, so callers must pass the two flags in that order.
     */
    public OrganisationListStateUpdater(List items, boolean showError, boolean showLoading, boolean showLoadingMore, boolean showEmpty) {
        super(1);
        this.items = items;
        this.showError = showError;
        this.showLoading = showLoading;
        this.showLoadingMore = showLoadingMore;
        this.showEmpty = showEmpty;
    }
}
