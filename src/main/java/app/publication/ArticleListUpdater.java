package app.publication;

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
 * Applies the captured articles and status flags to an ItemUpdate; the list is wrapped anew on
 * every call.
 */
public final class ArticleListUpdater extends Lambda implements Function1 {
    public final List items;
    public final boolean isError;
    public final boolean isEmptyProgress;
    public final boolean isAppending;

    public ArticleListUpdater(List items, boolean isError, boolean isEmptyProgress, boolean isAppending) {
        super(1);
        this.items = items;
        this.isError = isError;
        this.isEmptyProgress = isEmptyProgress;
        this.isAppending = isAppending;
    }

    @Override
    public final Object invoke(Object it) {
        ItemUpdate update = (ItemUpdate) it;
        // Sets the delegated list property.
        ListWrapper listWrapper = new ListWrapper(this.items);
        update.listDelegate.setValue(update, ItemUpdate.delegatedProperties[0], listWrapper);
        // Flags are checked error, then empty progress, then appending; the first true one wins, and
        // with none set the status item becomes null.
        update.state = this.isError ? FailedLoadMarker.INSTANCE
                : this.isEmptyProgress ? FirstLoadingMarker.INSTANCE
                : this.isAppending ? LoadingMoreMarker.INSTANCE : null;
        return Unit.INSTANCE;
    }
}
