/*
 * Item count plus an index table; the empty default remaps nothing.
 */
package app.diff;

public final class PositionMapping {
    public int size;
    public int[] positions = EmptyArrays.EMPTY;

    public PositionMapping(int size) {
        this.size = size;
    }
}
