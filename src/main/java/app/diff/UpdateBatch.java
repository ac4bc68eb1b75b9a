/*
 * Holds one batch of items, wrapped in an IndexMappedList, plus an optional status item, where
 * null means none; getSize counts only the items, not the status item.
 */
package app.diff;

public final class UpdateBatch<I> {
    public final IndexMappedList<I> items;
    public final Object statusItem;

    public final int getSize() {
        return items.size();
    }

    public UpdateBatch(ItemAdapter.AdapterBuilder<I> builder, ItemList<? extends I> items,
                       Object statusItem) {
        this.statusItem = statusItem;
        this.items = new IndexMappedList<>(items);
    }

    public final boolean hasStatusItem() {
        return statusItem != null;
    }
}
