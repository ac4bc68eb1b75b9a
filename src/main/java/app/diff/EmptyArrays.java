/*
 * Holds one shared zero-length int array, reused instead of allocating new ones.
 */
package app.diff;

public final class EmptyArrays {
    public static final int[] EMPTY = new int[0];
}
