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
 * Sets the wrapped category list and a type picked from the flags onto an ItemUpdate.
 */
public final class PdfListUpdater extends Lambda implements Function1 {
    public final List $categories;
    public final boolean $isNewspaper;
    public final boolean $isMagazine;
    public final boolean $isOther;

    public PdfListUpdater(List list, boolean z, boolean z2, boolean z3) {
        super(1);
        this.$categories = list;
        this.$isNewspaper = z;
        this.$isMagazine = z2;
        this.$isOther = z3;
    }

    @Override
    public final Object invoke(Object obj) {
        ItemUpdate update = (ItemUpdate) obj;
        // Sets the delegated list property.
        ListWrapper listWrapper = new ListWrapper(this.$categories);
        update.listDelegate.setValue(update, ItemUpdate.delegatedProperties[0], listWrapper);
        // The first true flag decides the type in the order newspaper, magazine, other; with all
        // false the type is null.
        update.state = this.$isNewspaper ? FailedLoadMarker.INSTANCE
                : this.$isMagazine ? FirstLoadingMarker.INSTANCE
                : this.$isOther ? LoadingMoreMarker.INSTANCE : null;
        return Unit.INSTANCE;
    }
}
