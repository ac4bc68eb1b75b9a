/*
 * Tests an old and a new item for same identity and for same contents.
 */
package app.diff;

public interface ItemComparator<T> {
    public boolean areItemsTheSame(T oldItem, T newItem);

    public boolean areContentsTheSame(T oldItem, T newItem);
}
