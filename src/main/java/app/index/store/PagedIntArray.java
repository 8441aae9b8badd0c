package app.index.store;

import lib.util.common.collections.IntObjectMap;
import lib.util.common.collections.PackedIntArray;

/**
 * Int array split into fixed pages of 1,000,000. For example, size 2,500,000 gives a table of 3
 * pages.
 */
abstract class PagedIntArray {

    IntObjectMap pages;
    int size, pageSize;

    protected PagedIntArray() {
    }

    protected PagedIntArray(int size) {
        init(size);
    }

    public int getSize() {
        return size;
    }

    public int get(int index) {
        return getPage(index / pageSize).get(index % pageSize);
    }

    public void set(int index, int value) {
        getPage(index / pageSize).set(index % pageSize, value);
    }

    protected abstract PackedIntArray getPage(int page);

    public synchronized void clear() {
        pages = new IntObjectMap(1 + (size / pageSize));
    }

    /**
     * Reads across page boundaries, moving to the next page when the position reaches pageSize
     * and more values follow, so a range that ends on a page boundary loads no page past it.
     */
    public int[] getRange(int start, int length) {
        int[] r = new int[length];
        int page = start / pageSize, position = start % pageSize;
        PackedIntArray p = length == 0 ? null : getPage(page);
        for (int i = 0; i < length; i++) {
            r[i] = p.get(position++);
            if (position >= pageSize && i + 1 < length) {
                page++;
                p = getPage(page);
                position = 0;
            }
        }
        return r;
    }

    protected final void init(int size) {
        this.size = size;
        pageSize = 1000_000;
        pages = new IntObjectMap(1 + (size / pageSize));
    }

}
