/*
 * Applies one list state to an adapter update. It sets the item list to the given publications and
 * picks the marker state from the two flags.
 */
package app.publication;

import app.diff.ItemUpdate;
import app.diff.ListWrapper;
import app.article.ui.FailedLoadMarker;
import app.article.ui.FirstLoadingMarker;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ListStateUpdater extends Lambda implements Function1 {

    public final List publications;

    public final boolean failed;

    public final boolean loading;

    public ListStateUpdater(List publications, boolean failed, boolean loading) {
        super(1);
        this.publications = publications;
        this.failed = failed;
        this.loading = loading;
    }

    @Override
    public Object invoke(Object itemUpdate) {
        ItemUpdate update = (ItemUpdate) itemUpdate;
        update.listDelegate.setValue(update, ItemUpdate.delegatedProperties[0], new ListWrapper(publications));
        // Failed takes priority over loading. For example, failed=false and loading=true gives
        // FirstLoadingMarker, and both false gives a null state.
        update.state = (failed
                ? FailedLoadMarker.INSTANCE :
                (loading ? FirstLoadingMarker.INSTANCE : null));
        return Unit.INSTANCE;
    }
}
