package app.category;

import app.article.ui.ArticlesFilter;
import app.article.ui.DeclarationsFilter;
import app.article.ui.FeaturedFilter;

import app.diff.ItemUpdate;
import app.diff.ListWrapper;

import java.util.List;

public final class ArticleFilterUpdater extends n.p.c.j implements n.p.b.l_2 {
    public final List items;
    public final boolean declarationsEnabled;
    public final boolean articlesEnabled;
    public final boolean featuredEnabled;

    public ArticleFilterUpdater(List items, boolean declarationsEnabled, boolean articlesEnabled, boolean featuredEnabled) {
        super(1);
        this.items = items;
        this.declarationsEnabled = declarationsEnabled;
        this.articlesEnabled = articlesEnabled;
        this.featuredEnabled = featuredEnabled;
    }

    /**
     * Replaces the state's item list, then picks one filter in fixed precedence: declarations,
     * then articles, then featured. With all three flags false the filter is null.
     */
    public final void invoke(ItemUpdate state) {
        ListWrapper wrapper = new ListWrapper(this.items);
        state.itemsDelegate.setValue(state, ItemUpdate.delegatedProperties[0], wrapper);
        state.filterList = this.declarationsEnabled ? DeclarationsFilter.INSTANCE : (this.articlesEnabled ? ArticlesFilter.INSTANCE : (this.featuredEnabled ? FeaturedFilter.INSTANCE : null));
    }

    @Override
    public Object w(Object state) {
        this.invoke((ItemUpdate) state);
        return n.l_2.a;
    }
}
