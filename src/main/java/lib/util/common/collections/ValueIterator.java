/*
 * Yields an IntObjectMap's values in slot order, with i the last slot scanned starting at -1 and c
 * the count returned; hasNext stops once c reaches map.size, and removal is unsupported.
 */
package lib.util.common.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ValueIterator implements Iterator {
    final IntObjectMap map;
    int i, c;

    ValueIterator(final IntObjectMap map) {
        this.map = map;
        c = 0;
        i = -1;
    }

    @Override public final boolean hasNext() {
        return c < map.size;
    }

    @Override public final Object next() {
        i++;
        while (i < map.used.length)
            if (map.used[i]) {
                c++;
                return map.values[i];
            } else i++;

        throw new NoSuchElementException();
    }

    @Override public final void remove() {
        throw new UnsupportedOperationException();
    }
}
