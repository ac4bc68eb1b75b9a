package app.feed;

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
 * Sets an item update's data from the captured articles and picks its state from the status
 * flags.
 */
public final class PaginationStateUpdate extends Lambda implements Function1 {

    public final List articles;
    public final boolean isError;
    public final boolean isEmptyProgress;
    public final boolean isAppending;

    public PaginationStateUpdate(List articles, boolean isError, boolean isEmptyProgress, boolean isAppending) {
        super(1);
        this.articles = articles;
        this.isError = isError;
        this.isEmptyProgress = isEmptyProgress;
        this.isAppending = isAppending;
    }

    @Override
    public Object invoke(Object update) {
        ItemUpdate itemUpdate = (ItemUpdate) update;
        ListWrapper wrapper = new ListWrapper(this.articles);
        // the items are stored through the update's delegated property
        itemUpdate.listDelegate.setValue(itemUpdate, ItemUpdate.delegatedProperties[0], wrapper);
        // The flags are checked in the order error, empty progress, appending, and the first true one wins.
        // When all three are false the state is null.
        itemUpdate.state = this.isError ? FailedLoadMarker.INSTANCE : this.isEmptyProgress ? FirstLoadingMarker.INSTANCE : this.isAppending ? LoadingMoreMarker.INSTANCE : null;
        return Unit.INSTANCE;
    }
}
