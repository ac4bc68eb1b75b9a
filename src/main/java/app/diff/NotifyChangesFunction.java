package app.diff;

import androidx.recyclerview.widget.RecyclerView;

public final class NotifyChangesFunction extends n.p.c.j implements n.p.b.l_2 {
    public final ItemUpdate state;

    @Override
    public Object w(Object o) {
        RecyclerView.e adapter = (RecyclerView.e) o;
        // hasAddRemove is whether the batch has a payload, and hasPayload is whether this update
        // does. When neither holds, nothing is notified.
        boolean hasAddRemove = state.batch.hasPayload();
        boolean hasPayload = state.payload != null;
        if (hasAddRemove && hasPayload) {
            // Each branch uses the batch's current item count as the position.
            int position = state.batch.getSize();
            adapter.a_4.d(position, 1, null);
        } else if (hasAddRemove && !hasPayload) {
            int position = state.batch.getSize();
            adapter.a_4.f(position, 1);
        } else if (!hasAddRemove && hasPayload) {
            int position = state.batch.getSize();
            adapter.a_4.e(position, 1);
        }

        return n.l_2.a;
    }

    public NotifyChangesFunction(ItemUpdate state) {
        super(1);
        this.state = state;
    }
}
