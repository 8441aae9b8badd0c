/*
 * Hash map from int keys to long values held in parallel arrays, with used marking occupied slots.
 * Lookups start at the key's non-negative remainder modulo capacity and step by probeStep until an
 * unused slot, so put and get follow the same probe sequence, and no slot is freed except by
 * clear. put grows the table before inserting once size reaches threshold, and returns true when
 * it replaced an existing key's value, false when it added a new key.
 */
package lib.util.common.collections;

import java.io.Serializable;
import java.util.NoSuchElementException;

/**
 * Open addressed map using primitives.
 * Uses linear probing.
 */
public final class IntLongMap implements Serializable {

    private int capacity;
    private int threshold;
    private int probeStep;
    private boolean[] used;
    private int[] keys;
    private long[] values;
    private int size;

    /**
     * A single instance is thrown on every miss, so its stack trace records where the class was
     * initialized, not the calling get.
     */
    private static NoSuchElementException NO_SUCH_KEY = new NoSuchElementException(
        "This is static exception, there is no stack trace available. It is thrown by get() method.");

    public IntLongMap() {
        this(10);
    }

    /**
     * Creates map for the specified capacity.
     */
    public IntLongMap(final int capacity) {
        allocate(capacity);
    }

    private void allocate(final int cap) {
        capacity = HashSizes.tableSize(cap);
        probeStep = Math.max(1, HashSizes.probeStep((cap / 3)));
        // Growth triggers at three quarters full: a 16-slot table gets threshold 12.
        threshold = (int) (capacity * 0.75);
        // clear() sizes the used array from capacity, so capacity must already be set here; it
        // also resets size to zero.
        clear();
        keys = new int[capacity];
        values = new long[capacity];
    }

    public final long get(final int key) {
        for (int h = (key & 0x7FFFFFFF) % capacity; used[h]; h = (h + probeStep) % capacity)
            if (keys[h] == key) return values[h];

        // throws NO_SUCH_KEY always
        throw NO_SUCH_KEY;
    }

    public final boolean put(final int key, final long value) {
        // enlarge if necessary
        if (size == threshold) {
            final int oldCap = capacity << 1;
            // size is saved because allocate clears it; the rehash below skips the equality test
            // since the old keys are already distinct.
            final int s = size;
            final boolean[] oldUsed = used;
            final int[] oldKeys = keys;
            final long[] oldValues = values;
            allocate(oldCap);

            // rehash items
            for (int i = 0; i < oldUsed.length; ++i) if (oldUsed[i]) {
                final int k = oldKeys[i];
                int h = (k & 0x7FFFFFFF) % capacity;
                while (used[h]) h = (h + probeStep) % capacity;
                used[h] = true;
                keys[h] = k;
                values[h] = oldValues[i];
            }
            size = s;
        }

        // put item
        int h;
        for (h = (key & 0x7FFFFFFF) % capacity; used[h]; h = (h + probeStep) % capacity)
            if (keys[h] == key) {
                values[h] = value;
                return true;
            }
        used[h] = true;
        keys[h] = key;
        values[h] = value;
        ++size;
        return false;
    }

    /**
     * Returns keys in this map in an array.
     */
    public final int[] keys() {
        final int[] ks = new int[size];
        int si = 0;
        for (int i = 0; i < used.length; ++i) if (used[i]) ks[si++] = keys[i];

        return ks;
    }

    /**
     * Removes all elements from this map.
     */
    public final void clear() {
        size = 0;
        used = new boolean[capacity];
    }
}
