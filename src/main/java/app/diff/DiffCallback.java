package app.diff;

public final class DiffCallback<T> extends k.r.d.n_2.b {
    public final ItemComparator<T> callback;
    public final ItemList<T> oldList;
    public final ItemList<T> newList;

    /**
     * The wildcard parameters are cast to exact types. Items are only read through them and passed
     * to the comparator.
     */
    public DiffCallback(ItemComparator<? super T> callback,
                        ItemList<? extends T> oldList, ItemList<? extends T> newList) {
        this.callback = (ItemComparator<T>) callback;
        this.oldList = (ItemList<T>) oldList;
        this.newList = (ItemList<T>) newList;
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        // Positions index the old and new lists separately.
        return callback.areContentsTheSame(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }
}
