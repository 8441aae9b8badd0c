package app.index.store;

import app.util.PackedIntArray;

/**
 * Int array split into fixed pages of 1,000,000. For example, size 2,500,000 gives a table of 3
 * pages.
 */
abstract class PagedIntArray {

    PageTable pages;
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
        pages = new PageTable(1 + (size / pageSize));
    }

    /**
     * Reads across page boundaries, moving to the next page whenever the position reaches
     * pageSize.
     */
    public int[] getRange(int start, int length) {
        int[] r = new int[length];
        int page = start / pageSize, position = start % pageSize;
        PackedIntArray p = getPage(page);
        for (int i = 0; i < length; i++) {
            r[i] = p.get(position++);
            if (position >= pageSize) {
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
        pages = new PageTable(1 + (size / pageSize));
    }

}
