package app.index.store;

import lib.util.common.collections.IntObjectMap;
import lib.util.common.collections.PackedIntArray;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.lang.ref.SoftReference;

/**
 * Reads the pages a PagedIntArrayWriter wrote: from its page table while the soft references hold
 * them, else from the file, page p being the bytes meta[p] to meta[p + 1].
 */
final class PagedIntArrayReader extends PagedIntArray implements IndexArray {

    File file;
    final long[] meta;

    PagedIntArrayReader(File file, IntObjectMap pages, int size, int pageSize, long[] meta) {
        this.file = file;
        this.pages = pages;
        this.size = size;
        this.pageSize = pageSize;
        this.meta = meta;
    }

    /**
     * A reader opened without a file (openReader(null)) reads from the file of the index that
     * holds it.
     */
    static void setFile(File file, IndexArray... arrays) {
        for (IndexArray array : arrays)
            if (array instanceof PagedIntArrayReader && ((PagedIntArrayReader) array).file == null)
                ((PagedIntArrayReader) array).file = file;
    }

    @Override
    protected final synchronized PackedIntArray getPage(int page) {
        SoftReference ref = (SoftReference) pages.get(page);
        PackedIntArray p = ref == null ? null : (PackedIntArray) ref.get();
        if (p == null) {
            byte[] bytes = new byte[(int) (meta[page + 1] - meta[page])];
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(meta[page]);
                in.readFully(bytes);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            p = new PackedIntArray(bytes);
            pages.put(page, new SoftReference<>(p));
        }
        return p;
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void release() {
        clear();
    }
}
