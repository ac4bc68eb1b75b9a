package app.organisation.select;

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
 * Sets an item update's data from the captured list and picks its state from four payment flags.
 */
public final class ActiveStateUpdater extends Lambda implements Function1 {

    public final List articles;
    public final boolean useCard;
    public final boolean useCash;
    public final boolean useDeposit;
    public final boolean useTransfers;

    @Override
    public Object invoke(Object o) {
        ItemUpdate itemUpdate = (ItemUpdate) o;
        ListWrapper wrapper = new ListWrapper(this.articles);
        // the items are stored through the update's delegated property
        itemUpdate.listDelegate.setValue(itemUpdate, ItemUpdate.delegatedProperties[0], wrapper);
        // Precedence is card, cash, transfers, then deposit, so deposit only wins when the other
        // three are false. All four false gives null.
        itemUpdate.state = this.useCard ? FailedLoadMarker.INSTANCE : this.useCash ? FirstLoadingMarker.INSTANCE : this.useTransfers ? LoadingMoreMarker.INSTANCE : this.useDeposit ? OrganisationSelectSheet.LoadingMarker.INSTANCE : null;
        return Unit.INSTANCE;
    }

    /**
     * Takes transfers before deposit, so callers must pass the two flags in that order.
     */
    public ActiveStateUpdater(List articles, boolean useCard, boolean useCash, boolean useTransfers, boolean useDeposit) {
        super(1);
        this.articles = articles;
        this.useCard = useCard;
        this.useCash = useCash;
        this.useTransfers = useTransfers;
        this.useDeposit = useDeposit;
    }
}
