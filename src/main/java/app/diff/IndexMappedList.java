/*
 * Shows a source list through a PositionMapping: size comes from the mapping, which starts at the
 * source's size, and get remaps indexes that the position table covers.
 */
package app.diff;

public final class IndexMappedList<T> implements ItemList<T> {
    public final ItemList<T> source;
    public final PositionMapping mapping;

    public IndexMappedList(ItemList<? extends T> source) {
        this.source = (ItemList<T>) source;
        this.mapping = new PositionMapping(source.size());
    }

    @Override
    public int size() {
        return mapping.size;
    }

    @Override
    public T get(int index) {
        ItemList<T> source = this.source;
        int[] positions = mapping.positions;

        // Indexes past the table pass through unchanged; with positions {2, 0}, get(0) reads
        // source.get(2), but get(5) reads source.get(5).
        if (index < positions.length) {
            index = positions[index];
        }

        return source.get(index);
    }
}
