/*
 * Binds one payment method row from its position and item. It records the item in the row's shared
 * reference and checks the card when the item equals the list's current selection. It also fills
 * in the number, title and description. When the same reference is handed to a
 * PaymentMethodClickListener, a click selects whichever item was last bound to that row.
 */
package app.payment;

import android.widget.TextView;

import com.fensanix.metbugat.R;
import com.fensanix.metbugat.data.PaymentMethod;
import com.google.android.material.card.MaterialCardView;

import app.diff.ViewDelegate;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class PaymentMethodBinder extends Lambda implements Function2 {
  public final PaymentMethodFragment.ListBinding listBinding;
  public final ViewDelegate.ViewHolderState cardBinding;
  public final Ref.ObjectRef<PaymentMethod> selectedRef;
  public final TextView descriptionView;
  public final TextView numberView;
  public final TextView titleView;

  public PaymentMethodBinder(ViewDelegate.ViewHolderState cardBinding, Ref.ObjectRef<PaymentMethod> selectedRef, TextView numberView, TextView titleView, TextView descriptionView, PaymentMethodFragment.ListBinding listBinding) {
    // An arity of 2 matches invoke's two arguments, position and item.
    super(2);
    this.cardBinding = cardBinding;
    this.selectedRef = selectedRef;
    this.numberView = numberView;
    this.titleView = titleView;
    this.descriptionView = descriptionView;
    this.listBinding = listBinding;
  }

  @Override
  public Object invoke(Object position, Object listItem) {
    int pos = ((Number) position).intValue();
    PaymentMethod item = (PaymentMethod) listItem;
    // Overwritten on every bind, so a reused view's reference always holds the item it currently
    // shows.
    this.selectedRef.element = item;
    MaterialCardView cardView = (MaterialCardView) this.cardBinding.getView();
    // Selection is decided by equality, not identity. Intrinsics.areEqual also accepts null, so
    // the card is unchecked while nothing is selected.
    cardView.setChecked(Intrinsics.areEqual(this.listBinding.selected.element, item));
    TextView txNum = this.numberView;
    // Positions start at 0 and labels at 1, so position 0 is shown as method number 1.
    txNum.setText(txNum.getResources().getString(R.string.PaymentMethodNum, Integer.valueOf(pos + 1)));
    this.titleView.setText(item.title);
    this.descriptionView.setText(item.description);
    return Unit.INSTANCE;
  }
}
