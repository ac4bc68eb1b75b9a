package app.payment;

import app.reader.core.subscription.BalancePaymentOption;
import app.reader.core.subscription.CardPaymentOption;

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
    c.b.a.a receiver = (c.b.a.a) o;
    List items = this.items;
    c.b.a.d list = new c.b.a.d(items);
    receiver.a_6.b(receiver, c.b.a.a.a_4[0], list);
    // Card takes precedence when both flags are set; with neither flag the option is null.
    receiver.a_7 =
        this.showCard ? CardPaymentOption.INSTANCE :
        this.showBalance ? BalancePaymentOption.INSTANCE : null;
    return Unit.INSTANCE;
  }
}
