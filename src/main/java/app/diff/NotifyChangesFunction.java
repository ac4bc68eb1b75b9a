package app.diff;

import androidx.recyclerview.widget.RecyclerView;

public final class NotifyChangesFunction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final ItemUpdate state;

    @Override
    public Object invoke(Object o) {
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) o;
        // hasAddRemove is whether the batch has a payload, and hasPayload is whether this update
        // does. When neither holds, nothing is notified.
        boolean hasAddRemove = state.batch.hasPayload();
        boolean hasPayload = state.state != null;
        if (hasAddRemove && hasPayload) {
            // Each branch uses the batch's current item count as the position.
            int position = state.batch.getSize();
            adapter.notifyItemRangeChanged(position, 1, null);
        } else if (hasAddRemove && !hasPayload) {
            int position = state.batch.getSize();
            adapter.notifyItemRangeRemoved(position, 1);
        } else if (!hasAddRemove && hasPayload) {
            int position = state.batch.getSize();
            adapter.notifyItemRangeInserted(position, 1);
        }

        return kotlin.Unit.INSTANCE;
    }

    public NotifyChangesFunction(ItemUpdate state) {
        super(1);
        this.state = state;
    }
}
