package app.category;

import app.article.ui.FailedLoadMarker;
import app.article.ui.FirstLoadingMarker;

import app.diff.ItemUpdate;
import app.diff.ListWrapper;

import java.util.List;

public final class CategoryListStateUpdater extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final List items;
    public final boolean showError;
    public final boolean showLoading;

    public CategoryListStateUpdater(List items, boolean showError, boolean showLoading) {
        super(1);
        this.items = items;
        this.showError = showError;
        this.showLoading = showLoading;
    }

    /**
     * Replaces the state's item list with this list, then picks one trailing item. Error wins over
     * loading, and with neither flag set there is none.
     */
    public final void invoke(ItemUpdate state) {
        ListWrapper wrapper = new ListWrapper(this.items);
        state.listDelegate.setValue(state, ItemUpdate.delegatedProperties[0], wrapper);
        state.state = this.showError ? FailedLoadMarker.INSTANCE : (this.showLoading ? FirstLoadingMarker.INSTANCE : null);
    }

    @Override
    public Object invoke(Object state) {
        this.invoke((ItemUpdate) state);
        return kotlin.Unit.INSTANCE;
    }
}
