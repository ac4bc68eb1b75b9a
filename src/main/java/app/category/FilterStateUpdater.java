package app.category;

import app.article.ui.ArticlesFilter;
import app.article.ui.DeclarationsFilter;

import app.diff.ItemUpdate;
import app.diff.ListWrapper;

import java.util.List;

public final class FilterStateUpdater extends n.p.c.j implements n.p.b.l_2 {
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
        state.itemsDelegate.setValue(state, ItemUpdate.delegatedProperties[0], wrapper);
        state.filterList = this.declarationsEnabled ? DeclarationsFilter.INSTANCE : (this.articlesEnabled ? ArticlesFilter.INSTANCE : null);
    }

    @Override
    public Object w(Object state) {
        this.invoke((ItemUpdate) state);
        return n.l_2.a;
    }
}
