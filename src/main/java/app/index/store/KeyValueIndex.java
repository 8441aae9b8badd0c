package app.index.store;

/**
 * The values an IndexBuilder stored for each key.
 */
public interface KeyValueIndex {
    /**
     * The key's distinct values, flagged ones first; empty for a key with none.
     */
    int[] get(int key);
}
