/*
 * Notifies a RecyclerView adapter about a status item that sits right after a batch's items, so
 * its position equals the batch size. Comparing the batch's status item with the update's state
 * picks one call: changed when both exist, removed when only the batch has one, inserted when only
 * the update has one.
 */
package app.diff;

import androidx.recyclerview.widget.RecyclerView;

public final class NotifyChangesFunction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final ItemUpdate update;

    @Override
    public Object invoke(Object target) {
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) target;
        // hadStatusItem is whether the batch has a status item, and hasStatusItem is whether this
        // update does. When neither holds, nothing is notified.
        boolean hadStatusItem = update.batch.hasStatusItem();
        boolean hasStatusItem = update.state != null;
        if (hadStatusItem && hasStatusItem) {
            int position = update.batch.getSize();
            adapter.notifyItemRangeChanged(position, 1, null);
        } else if (hadStatusItem && !hasStatusItem) {
            int position = update.batch.getSize();
            // Example: a batch of 5 items with a status item and an update with null state removes
            // position 5.
            adapter.notifyItemRangeRemoved(position, 1);
        } else if (!hadStatusItem && hasStatusItem) {
            int position = update.batch.getSize();
            adapter.notifyItemRangeInserted(position, 1);
        }

        return kotlin.Unit.INSTANCE;
    }

    public NotifyChangesFunction(ItemUpdate update) {
        super(1);
        this.update = update;
    }
}
