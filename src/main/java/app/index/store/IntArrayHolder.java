/*
 * Wraps an int array of fixed length, zero-filled at creation.
 */
package app.index.store;

public final class IntArrayHolder {

    public int[] values;

    public IntArrayHolder(int size) {
        this.values = new int[size];
    }

}
