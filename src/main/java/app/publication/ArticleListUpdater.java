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
 * Applies the captured categories and publication type to an ItemUpdate; the list is wrapped anew
 * on every call.
 */
public final class ArticleListUpdater extends Lambda implements Function1 {
    public final List $categories;
    public final boolean $isNewspaper;
    public final boolean $isMagazine;
    public final boolean $isOther;

    public ArticleListUpdater(List categories, boolean isNewspaper, boolean isMagazine, boolean isOther) {
        super(1);
        this.$categories = categories;
        this.$isNewspaper = isNewspaper;
        this.$isMagazine = isMagazine;
        this.$isOther = isOther;
    }

    @Override
    public final Object invoke(Object it) {
        ItemUpdate update = (ItemUpdate) it;
        // Sets the delegated list property.
        ListWrapper listWrapper = new ListWrapper(this.$categories);
        update.listDelegate.setValue(update, ItemUpdate.delegatedProperties[0], listWrapper);
        // Flags are checked newspaper, then magazine, then other; the first true one wins, and
        // with none set the type becomes null.
        update.state = this.$isNewspaper ? FailedLoadMarker.INSTANCE
                : this.$isMagazine ? FirstLoadingMarker.INSTANCE
                : this.$isOther ? LoadingMoreMarker.INSTANCE : null;
        return Unit.INSTANCE;
    }
}
