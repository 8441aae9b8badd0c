/*
 * Maps long keys to int values, stored in parallel arrays with open addressing. slot hashes a key
 * and steps by probeStep until it reaches that key or a free slot, and both get and put use it.
 * When a new key arrives and size has reached threshold, put doubles the table and reinserts every
 * entry first, so some slot always stays free and probing ends.
 */
package app.index.store;

import lib.util.common.collections.HashSizes;

/**
 * Open addressed map from long to int with the probing of IntLongMap; get answers -1 for a
 * missing key.
 */
public final class LongToIntMap {

    private int capacity;
    private int threshold;
    private int probeStep;
    private boolean[] used;
    private long[] keys;
    private int[] values;
    private int size;

    public LongToIntMap(final int capacity) {
        allocate(capacity);
    }

    private void allocate(final int cap) {
        capacity = HashSizes.tableSize(cap);
        probeStep = Math.max(1, HashSizes.probeStep(cap / 3));
        threshold = (int) (capacity * 0.75);
        used = new boolean[capacity];
        keys = new long[capacity];
        values = new int[capacity];
        size = 0;
    }

    private int slot(final long key) {
        // Folds the high half of the key into the low half and clears the sign bit, so the
        // remainder is a valid index.
        int h = (int) ((key ^ (key >>> 32)) & 0x7FFFFFFF) % capacity;
        while (used[h] && keys[h] != key) h = (h + probeStep) % capacity;
        return h;
    }

    public final int get(final long key) {
        final int h = slot(key);
        return used[h] ? values[h] : -1;
    }

    public final void put(final long key, final int value) {
        int h = slot(key);
        if (!used[h]) {
            // Growth is checked only for a key not yet present. Rehashing moves entries to new
            // slots, so the key's slot is found again afterwards.
            if (size == threshold) {
                final boolean[] oldUsed = used;
                final long[] oldKeys = keys;
                final int[] oldValues = values;
                allocate(capacity << 1);
                for (int i = 0; i < oldUsed.length; i++) if (oldUsed[i]) put(oldKeys[i], oldValues[i]);
                h = slot(key);
            }
            used[h] = true;
            keys[h] = key;
            size++;
        }
        values[h] = value;
    }
}
