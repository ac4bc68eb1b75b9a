/*
 * Read-only indexed list: element count plus element lookup by position.
 */
package app.diff;

public interface ItemList<T> {
    int size();

    T get(int index);
}
