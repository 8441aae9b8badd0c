/*
 * Fixed-size bit set storing 32 flags per int, at word pos >>> 5 and bit pos & 31; a size of 33
 * allocates 2 words.
 */
package lib.util.common.collections;

import java.io.Serializable;

public final class IntBitSet implements Serializable {
    private int words[];

    public IntBitSet(final int size) {
        words = new int[(size + 31) >>> 5];
    }

    public final void set(final int pos) {
        words[pos >>> 5] |= 1 << (pos & 31);
    }

    public final boolean get(final int pos) {
        return (words[pos >>> 5] & (1 << (pos & 31))) != 0;
    }
}
