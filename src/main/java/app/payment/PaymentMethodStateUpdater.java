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
 * Puts the item list and the error or loading row on the receiver.
 */
public final class PaymentMethodStateUpdater extends Lambda implements Function1 {

  public final List items;
  public final boolean showError;
  public final boolean showLoading;

  public PaymentMethodStateUpdater(List items, boolean showError, boolean showLoading) {
    super(1);
    this.items = items;
    this.showError = showError;
    this.showLoading = showLoading;
  }

  @Override
  public Object invoke(Object o) {
    ItemUpdate receiver = (ItemUpdate) o;
    ListWrapper list = new ListWrapper(this.items);
    receiver.listDelegate.setValue(receiver, ItemUpdate.delegatedProperties[0], list);
    // Error takes precedence when both flags are set; with neither flag the state is null.
    receiver.state =
        this.showError ? FailedLoadMarker.INSTANCE :
        this.showLoading ? FirstLoadingMarker.INSTANCE : null;
    return Unit.INSTANCE;
  }
}
