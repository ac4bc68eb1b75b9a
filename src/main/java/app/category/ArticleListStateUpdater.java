/*
 * Update step for article lists, passed as the block to ItemAdapter.update. That method hands it
 * an ItemUpdate to fill before the new batch is built and diffed against the shown one. The typed
 * invoke does the work, and the Object overload is the Function1 entry point that casts to it.
 */
package app.category;

import app.article.ui.FailedLoadMarker;
import app.article.ui.LoadingMoreMarker;
import app.article.ui.FirstLoadingMarker;

import app.diff.ItemUpdate;
import app.diff.ListWrapper;

import java.util.List;

public final class ArticleListStateUpdater extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final List items;
    public final boolean showError;
    public final boolean showLoading;
    public final boolean showPageLoading;

    public ArticleListStateUpdater(List items, boolean showError, boolean showLoading, boolean showPageLoading) {
        super(1);
        this.items = items;
        this.showError = showError;
        this.showLoading = showLoading;
        this.showPageLoading = showPageLoading;
    }

    /**
     * Replaces the state's item list, then picks one trailing item in fixed precedence: error,
     * then loading, then page loading. With all three flags false there is none.
     */
    public final void invoke(ItemUpdate state) {
        ListWrapper wrapper = new ListWrapper(this.items);
        // Writing through listDelegate with delegatedProperties[0] sets ItemUpdate's list
        // property. getList later reads the same delegate when the next batch is built.
        state.listDelegate.setValue(state, ItemUpdate.delegatedProperties[0], wrapper);
        // For example, showError false, showLoading true and showPageLoading true give
        // FirstLoadingMarker, so the footer spinner is not shown.
        state.state = this.showError ? FailedLoadMarker.INSTANCE : (this.showLoading ? FirstLoadingMarker.INSTANCE : (this.showPageLoading ? LoadingMoreMarker.INSTANCE : null));
    }

    @Override
    public Object invoke(Object state) {
        this.invoke((ItemUpdate) state);
        return kotlin.Unit.INSTANCE;
    }
}
