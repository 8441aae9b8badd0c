package app.util;

import lib.util.common.collections.HashSizes;

/**
 * Open addressed set of ints with the probing of IntLongMap. The fields are public because
 * callers look values up with the same probe, without inserting.
 */
public final class IntHashSet {

    public int capacity;
    public int step;
    public boolean[] used;
    public int[] keys;
    private int threshold;
    private int size;

    public IntHashSet(final int capacity) {
        allocate(capacity);
    }

    private void allocate(final int cap) {
        capacity = HashSizes.tableSize(cap);
        step = Math.max(1, HashSizes.probeStep(cap / 3));
        threshold = (int) (capacity * 0.75);
        used = new boolean[capacity];
        keys = new int[capacity];
        size = 0;
    }

    /**
     * Returns true when the value was not in the set yet.
     */
    public final boolean add(final int value) {
        int slot;
        for (slot = (0x7fffffff & value) % capacity; used[slot]; slot = (slot + step) % capacity)
            if (keys[slot] == value) return false;
        if (size == threshold) {
            final boolean[] oldUsed = used;
            final int[] oldKeys = keys;
            allocate(capacity << 1);
            for (int i = 0; i < oldUsed.length; i++) if (oldUsed[i]) add(oldKeys[i]);
            return add(value);
        }
        used[slot] = true;
        keys[slot] = value;
        size++;
        return true;
    }
}
