package app.diff;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * RecyclerView adapter over a list of items plus at most one trailing status item (loading, error,
 * empty). Each row is built by the first delegate whose filter accepts its item: list items by
 * the builder's delegates, the status item by its defaultDelegates.
 */
public class ItemAdapter<I> extends RecyclerView.Adapter<ItemAdapter.ViewHolder<?>> {
    public final RecyclerView recyclerView;
    public final AdapterBuilder<I> builder;
    public UpdateBatch<I> batch;

    /**
     * Installs itself as the adapter of recyclerView.
     */
    public ItemAdapter(RecyclerView recyclerView, AdapterBuilder<I> builder) {
        this.recyclerView = recyclerView;
        this.builder = builder;
        this.batch = new UpdateBatch<>(builder, new ListWrapper(Collections.emptyList()), null);
        recyclerView.setAdapter(this);
    }

    /**
     * Runs block on an ItemUpdate of the shown batch, then shows its list and status item: the
     * status row is notified first (at the old list size), then the list diff through builder.diff.
     */
    public final void update(Function1<? super ItemUpdate<I>, ?> block) {
        UpdateBatch<I> old = batch;
        ItemUpdate<I> update = new ItemUpdate<>(old);
        block.invoke(update);
        UpdateBatch<I> next = new UpdateBatch<>(builder, update.getList(), update.state);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffCallback<I>(builder.diff, old.items, next.items));
        batch = next;
        new NotifyChangesFunction(update).invoke(this);
        new DispatchUpdatesFunction(diff).invoke(this);
    }

    public final Object getItem(int position) {
        return position < batch.getSize() ? batch.items.get(position) : batch.statusItem;
    }

    @Override
    public int getItemCount() {
        return batch.getSize() + (batch.hasStatusItem() ? 1 : 0);
    }

    /**
     * List items take the index of their delegate; the status item takes delegates.size() plus
     * the index of its default delegate.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (position < batch.getSize()) {
            return indexOf(builder.delegates, item);
        }
        return builder.delegates.size() + indexOf(builder.defaultDelegates, item);
    }

    private static int indexOf(List<Delegate> delegates, Object item) {
        for (int i = 0; i < delegates.size(); i++) {
            if (Boolean.TRUE.equals(delegates.get(i).filter.invoke(item))) {
                return i;
            }
        }
        throw new IllegalStateException("No delegate for item " + item);
    }

    @Override
    public ViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        int count = builder.delegates.size();
        Delegate delegate = viewType < count ? builder.delegates.get(viewType) : builder.defaultDelegates.get(viewType - count);
        return delegate.onCreateViewHolder(new ItemHolder(this), 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder<?> holder, int position) {
        if (holder instanceof ViewDelegate.BoundViewHolder) {
            ((ViewDelegate.BoundViewHolder) holder).bindAction.invoke(position, getItem(position));
        }
    }

    /**
     * Settings of an ItemAdapter: the item comparator and the row delegates.
     */
    public static class AdapterBuilder<I> {
        public ItemComparator diff;
        /**
         * Delegates for the list items.
         */
        public final List<Delegate> delegates = new ArrayList<>();
        /**
         * Delegates for the trailing status item.
         */
        public final List<Delegate> defaultDelegates = new ArrayList<>();
    }

    /**
     * Builds the rows for the items its filter accepts.
     */
    public abstract static class Delegate<I> {
        public final Function1<? super I, ?> filter;

        public Delegate(Function1<? super I, ?> filter) {
            this.filter = filter;
        }

        public abstract ViewHolder<?> onCreateViewHolder(ItemHolder holder, int subtype);
    }

    public static class ViewHolder<V extends View> extends RecyclerView.ViewHolder {
        public final V view;

        public ViewHolder(V view) {
            super(view);
            this.view = view;
        }
    }

    /**
     * Gives a delegate the adapter it creates a row for.
     */
    public static final class ItemHolder {
        public final ItemAdapter<?> adapter;

        public ItemHolder(ItemAdapter<?> adapter) {
            this.adapter = adapter;
        }
    }
}
