package app.category;

import app.article.ui.FailedLoadMarker;
import app.article.ui.LoadingMoreMarker;
import app.article.ui.FirstLoadingMarker;

import app.diff.ItemUpdate;
import app.diff.ListWrapper;

import java.util.List;

public final class DeclarationFilterUpdater extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final List items;
    public final boolean declarationsEnabled;
    public final boolean articlesEnabled;
    public final boolean featuredEnabled;

    public DeclarationFilterUpdater(List items, boolean declarationsEnabled, boolean articlesEnabled, boolean featuredEnabled) {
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
        state.listDelegate.setValue(state, ItemUpdate.delegatedProperties[0], wrapper);
        state.state = this.declarationsEnabled ? FailedLoadMarker.INSTANCE : (this.articlesEnabled ? FirstLoadingMarker.INSTANCE : (this.featuredEnabled ? LoadingMoreMarker.INSTANCE : null));
    }

    @Override
    public Object invoke(Object state) {
        this.invoke((ItemUpdate) state);
        return kotlin.Unit.INSTANCE;
    }
}
