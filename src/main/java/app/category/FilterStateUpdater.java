package app.category;

import app.article.ui.FailedLoadMarker;
import app.article.ui.FirstLoadingMarker;

import app.diff.ItemUpdate;
import app.diff.ListWrapper;

import java.util.List;

public final class FilterStateUpdater extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final List items;
    public final boolean declarationsEnabled;
    public final boolean articlesEnabled;

    public FilterStateUpdater(List items, boolean declarationsEnabled, boolean articlesEnabled) {
        super(1);
        this.items = items;
        this.declarationsEnabled = declarationsEnabled;
        this.articlesEnabled = articlesEnabled;
    }

    /**
     * Replaces the state's item list with this list, then picks one filter. Declarations wins over
     * articles, and with neither flag set the filter becomes null.
     */
    public final void invoke(ItemUpdate state) {
        ListWrapper wrapper = new ListWrapper(this.items);
        state.listDelegate.setValue(state, ItemUpdate.delegatedProperties[0], wrapper);
        state.state = this.declarationsEnabled ? FailedLoadMarker.INSTANCE : (this.articlesEnabled ? FirstLoadingMarker.INSTANCE : null);
    }

    @Override
    public Object invoke(Object state) {
        this.invoke((ItemUpdate) state);
        return kotlin.Unit.INSTANCE;
    }
}
