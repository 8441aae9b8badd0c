/*
 * Hash map from int keys to object values in parallel arrays with an occupancy flag per slot,
 * probing from the key's non-negative remainder modulo capacity in steps of probeStep until an
 * unused slot. used, values and size are public and keys is package-visible so KeyIterator and
 * ValueIterator can walk the slots directly. get returns null both for a missing key and for a
 * stored null, so containsKey tells the two apart; put and remove return the previous value, or
 * null when there was none.
 */
package lib.util.common.collections;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Open addressed map using primitives.
 * Uses linear probing.
 */
public final class IntObjectMap implements Serializable {

    private int capacity;
    private int threshold;
    private int probeStep;
    public boolean[] used;
    int[] keys;
    public Object[] values;
    public int size;

    public IntObjectMap() {
        this(10);
    }

    /**
     * Creates map for the specified capacity.
     */
    public IntObjectMap(final int capacity) {
        allocate(capacity);
    }

    private void allocate(final int cap) {
        capacity = HashSizes.tableSize(cap);
        probeStep = Math.max(1, HashSizes.probeStep((cap / 3)));
        threshold = (int) (capacity * 0.75);
        clear();
        keys = new int[capacity];
        values = (Object[]) new Object[capacity];
    }

    public final Object get(final int key) {
        for (int h = (key & 0x7FFFFFFF) % capacity; used[h]; h = (h + probeStep) % capacity)
            if (keys[h] == key) return values[h];

        return null;
    }

    public final boolean containsKey(final int key) {
        for (int h = (key & 0x7FFFFFFF) % capacity; used[h]; h = (h + probeStep) % capacity)
            if (keys[h] == key) return true;

        return false;
    }

    public final Object put(final int key, final Object value) {
        // enlarge if necessary
        if (size == threshold) {
            final int oldCap = capacity << 1;
            // size is saved because allocate calls clear, which zeroes it; the old arrays are
            // captured before allocate replaces them.
            final int s = size;
            final boolean[] oldUsed = used;
            final int[] oldKeys = keys;
            final Object[] oldValues = values;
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
                final Object v = values[h];
                values[h] = value;

                // return old value
                return v;
            }
        used[h] = true;
        keys[h] = key;
        values[h] = value;
        ++size;

        // return old value: null
        return null;
    }

    public final Object remove(final int key) {
        for (int h = (key & 0x7FFFFFFF) % capacity; used[h]; h = (h + probeStep) % capacity)
            if (keys[h] == key) {
                final Object v = values[h];
                // Freeing this slot would cut the probe chain and hide later keys from get, which
                // stops at the first unused slot, so every entry after it up to the next gap is
                // lifted out and reinserted from its home position.
                used[h] = false;
                --size;

                // shift back colliding items
                for (h = (h + probeStep) % capacity; used[h]; h = (h + probeStep) % capacity) {
                    // Each entry is unmarked before reinsertion so it may land back in its own
                    // slot; an entry already reachable without the freed slot returns to where it
                    // was.
                    final int k = keys[h];
                    used[h] = false;
                    int h2 = (k & 0x7FFFFFFF) % capacity;
                    while (used[h2]) h2 = (h2 + probeStep) % capacity;
                    used[h2] = true;
                    keys[h2] = k;
                    values[h2] = values[h];
                }

                // return old value
                return v;
            }

        // return old value: null
        return null;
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

    public final IntIterator keyIterator() {
        return new KeyIterator(this);
    }

    /**
     * Removes all elements from this map.
     */
    public final void clear() {
        size = 0;
        used = new boolean[capacity];
    }

    public final Iterator valueIterator() {
        return new ValueIterator(this);
    }
}
