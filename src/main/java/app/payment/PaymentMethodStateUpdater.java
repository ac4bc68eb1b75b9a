package app.payment;

import app.article.ui.FailedLoadMarker;
import app.article.ui.FirstLoadingMarker;
import app.diff.ItemUpdate;
import app.diff.ListWrapper;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Puts the item list and the chosen payment option on the receiver.
 */
public final class PaymentMethodStateUpdater extends Lambda implements Function1 {

  public final List items;
  public final boolean showCard;
  public final boolean showBalance;

  public PaymentMethodStateUpdater(List items, boolean showCard, boolean showBalance) {
    super(1);
    this.items = items;
    this.showCard = showCard;
    this.showBalance = showBalance;
  }

  @Override
  public Object invoke(Object o) {
    ItemUpdate receiver = (ItemUpdate) o;
    ListWrapper list = new ListWrapper(this.items);
    receiver.listDelegate.setValue(receiver, ItemUpdate.delegatedProperties[0], list);
    // Card takes precedence when both flags are set; with neither flag the option is null.
    receiver.state =
        this.showCard ? FailedLoadMarker.INSTANCE :
        this.showBalance ? FirstLoadingMarker.INSTANCE : null;
    return Unit.INSTANCE;
  }
}
