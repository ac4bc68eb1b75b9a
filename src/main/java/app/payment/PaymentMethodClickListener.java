/*
 * Moves the list's selection to the item held in this row's reference. It then asks the adapter to
 * rebind only the rows for the old and new selection.
 */
package app.payment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fensanix.metbugat.data.PaymentMethod;

import app.diff.IndexMappedList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PaymentMethodClickListener implements View.OnClickListener {

  public final Ref.ObjectRef<PaymentMethod> selectedRef;
  public final PaymentMethodFragment.ListBinding listBinding;

  public PaymentMethodClickListener(Ref.ObjectRef<PaymentMethod> selectedRef,
      PaymentMethodFragment.ListBinding listBinding) {
    this.selectedRef = selectedRef;
    this.listBinding = listBinding;
  }

  @Override public final void onClick(View v) {
    // Clicking the item that is already selected does nothing.
    if (!Intrinsics.areEqual(listBinding.selected.element, selectedRef.element)) {
      PaymentMethod oldSelected = listBinding.selected.element;
      PaymentMethod newSelected = selectedRef.element;
      listBinding.selected.element = newSelected;

      IndexMappedList items = listBinding.adapterRef.element.batch.items;
      // Only values are known, not positions, so every item is scanned. Example: moving the
      // selection from index 2 to index 0 notifies index 0 and index 2, one row each.
      for (int i = 0, n = items.size(); i < n; i++) {
        PaymentMethod item = (PaymentMethod) items.get(i);
        if (Intrinsics.areEqual(item, oldSelected) || Intrinsics.areEqual(item, newSelected)) {
          RecyclerView.Adapter adapter = listBinding.recyclerView.getAdapter();
          if (adapter != null) {
            // A non-null payload reaches the adapter's payload-aware bind as a partial change.
            Object payload = new Object();
            adapter.notifyItemRangeChanged(i, 1, payload);
          }
        }
      }
    }
  }
}
