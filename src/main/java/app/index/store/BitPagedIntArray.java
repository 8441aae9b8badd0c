/*
 * Keeps a fixed-size int array as packed pages, each made on first access; release drops the whole
 * page map.
 */
package app.index.store;

import lib.util.common.collections.IntObjectMap;
import lib.util.common.collections.PackedIntArray;

public final class BitPagedIntArray extends PagedIntArray implements IndexArray {

    int bits;

    public BitPagedIntArray(int size, int bits) {
        super(size);
        this.bits = bits;
    }

    @Override
    protected final PackedIntArray getPage(int page) {
        PackedIntArray p = (PackedIntArray) pages.get(page);
        if (p == null) {
            // With size 2,500,000, pages 0 and 1 get the full 1,000,000 slots and page 2 gets
            // 500,000.
            p = new PackedIntArray(page < size / pageSize ? pageSize : size % pageSize, 31 - bits);
            pages.put(page, p);
        }
        return p;
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void release() {
        pages = null;
    }

}
