/*
 * Observer registry: adds ItemAdapter observers and removes UpdateBatch observers.
 */
package app.diff;

public interface Observable<ItemType> {
    public void addObserver(ItemAdapter<ItemType> adapter);

    public void removeObserver(UpdateBatch<ItemType> observer);
}
