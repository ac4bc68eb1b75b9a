/*
 * Holds one DiffUtil result. When invoked with a RecyclerView adapter, it replays the result's
 * computed changes on that adapter and returns Unit. An argument that is not an adapter fails the
 * cast with ClassCastException.
 */
package app.diff;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Dispatches the updates of a diff result to the given adapter
public final class DispatchUpdatesFunction extends Lambda implements Function1 {
    public final DiffUtil.DiffResult diffResult;

    @Override
    public Object invoke(Object target) {
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) target;
        diffResult.dispatchUpdatesTo(adapter);

        return Unit.INSTANCE;
    }

    public DispatchUpdatesFunction(DiffUtil.DiffResult diffResult) {
        super(1);
        this.diffResult = diffResult;
    }
}
