package app.feed;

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
 * Sets an item update's data from the captured articles and picks its state from the payment
 * flags.
 */
public final class PaginationStateUpdate extends Lambda implements Function1 {

    public final List $articles;
    public final boolean $useCards;
    public final boolean $useCash;
    public final boolean $useTransfer;

    public PaginationStateUpdate(List list, boolean useCards, boolean useCash, boolean useTransfer) {
        super(1);
        this.$articles = list;
        this.$useCards = useCards;
        this.$useCash = useCash;
        this.$useTransfer = useTransfer;
    }

    @Override
    public Object invoke(Object o) {
        ItemUpdate itemUpdate = (ItemUpdate) o;
        List articles = this.$articles;
        ListWrapper wrapper = new ListWrapper(articles);
        // the items are stored through the update's delegated property
        itemUpdate.listDelegate.setValue(itemUpdate, ItemUpdate.delegatedProperties[0], wrapper);
        // The flags are checked in the order cards, cash, transfer, and the first true one wins.
        // When all three are false the state is null.
        itemUpdate.state = this.$useCards ? FailedLoadMarker.INSTANCE : this.$useCash ? FirstLoadingMarker.INSTANCE : this.$useTransfer ? LoadingMoreMarker.INSTANCE : null;
        return Unit.INSTANCE;
    }
}
