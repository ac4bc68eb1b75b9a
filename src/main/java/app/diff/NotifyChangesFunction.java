package app.diff;

import androidx.recyclerview.widget.RecyclerView;

public final class NotifyChangesFunction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final ItemUpdate update;

    @Override
    public Object invoke(Object target) {
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) target;
        // hadPayload is whether the batch has a payload, and hasPayload is whether this update
        // does. When neither holds, nothing is notified.
        boolean hadPayload = update.batch.hasPayload();
        boolean hasPayload = update.state != null;
        if (hadPayload && hasPayload) {
            // Each branch uses the batch's current item count as the position.
            int position = update.batch.getSize();
            adapter.notifyItemRangeChanged(position, 1, null);
        } else if (hadPayload && !hasPayload) {
            int position = update.batch.getSize();
            adapter.notifyItemRangeRemoved(position, 1);
        } else if (!hadPayload && hasPayload) {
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
