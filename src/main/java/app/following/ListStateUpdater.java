/*
 * Adapter update used by the publications screen. It replaces the list with the given items and
 * sets the trailing marker. Failure takes precedence over loading, and with both flags false no
 * marker is shown.
 */
package app.following;

import app.article.ui.FailedLoadMarker;
import app.article.ui.LoadingMoreMarker;
import app.diff.ItemUpdate;
import app.diff.ListWrapper;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ListStateUpdater extends kotlin.jvm.internal.Lambda implements Function1 {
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
    public Object invoke(Object o) {
        ItemUpdate update = (ItemUpdate) o;
        // Sets the new list, wrapped in a ListWrapper, through the first delegated property of
        // ItemUpdate.
        update.listDelegate.setValue(update, ItemUpdate.delegatedProperties[0], new ListWrapper(items));

        // With hasError and isLoading both true, only the failure marker appears.
        update.state = hasError ? FailedLoadMarker.INSTANCE : isLoading ? LoadingMoreMarker.INSTANCE : null;
        return kotlin.Unit.INSTANCE;
    }

}
