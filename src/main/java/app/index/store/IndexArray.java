package app.index.store;

/**
 * A read view of a paged int array.
 */
public interface IndexArray {
    int get(int index);

    int getSize();

    int[] getRange(int start, int length);

    void flush();

    /**
     * Drops the pages held in memory.
     */
    void release();
}
