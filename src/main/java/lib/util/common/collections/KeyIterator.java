/*
 * Walks an IntObjectMap's slots in array order: i is the last slot visited, starting at -1, and c
 * counts the keys returned, so hasNext compares c against map.size.
 */
package lib.util.common.collections;

import java.util.NoSuchElementException;

final class KeyIterator implements IntIterator {
    final IntObjectMap map;
    int i, c;

    KeyIterator(final IntObjectMap map) {
        this.map = map;
        c = 0;
        i = -1;
    }

    @Override public final boolean hasNext() {
        return c < map.size;
    }

    @Override public final int next() {
        i++;
        while (i < map.used.length)
            if (map.used[i]) {
                c++;
                return map.keys[i];
            } else i++;

        throw new NoSuchElementException();
    }
}
