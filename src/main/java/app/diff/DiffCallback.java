/*
 * Adapts two ItemLists and an ItemComparator to DiffUtil. DiffUtil asks for both list sizes and,
 * for pairs of positions, whether items and their contents match. Each answer reads the items from
 * oldList and newList and passes them to the comparator.
 */
package app.diff;

public final class DiffCallback<T> extends androidx.recyclerview.widget.DiffUtil.Callback {
    public final ItemComparator<T> comparator;
    public final ItemList<T> oldList;
    public final ItemList<T> newList;

    public DiffCallback(ItemComparator<? super T> comparator,
                        ItemList<? extends T> oldList, ItemList<? extends T> newList) {
        // The casts drop the wildcards so all three fields share one T; the lists are only read,
        // and their items go to the comparator.
        this.comparator = (ItemComparator<T>) comparator;
        this.oldList = (ItemList<T>) oldList;
        this.newList = (ItemList<T>) newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return comparator.areItemsTheSame(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return comparator.areContentsTheSame(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }
}
