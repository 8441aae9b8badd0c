/*
 * Streams ints into page-sized buffers, writing each full buffer to out as a packed page kept
 * under a soft reference, while meta holds the running byte offset where each page ends. Calls go
 * begin, then append or addRange, then finish, which writes the offsets, pageSize and size, then
 * openReader. Reads through this object are not supported: getPage throws.
 */
package app.index.store;

import lib.util.common.collections.IntIterator;
import lib.util.common.collections.LongList;
import lib.util.common.collections.PackedIntArray;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

public final class PagedIntArrayWriter extends PagedIntArray {

    int[] buffer;
    DataOutputStream out;
    int bufferFree;
    LongList meta;

    public final IndexArray build(DataOutputStream out, long offset, int[] data) throws IOException {
        begin(out, offset);
        addAll(data);
        finish();
        return openReader(null);
    }

    public final IndexArray writeIndex(File file, IntIterator in) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            begin(out, 0);
            drain(in);
            finish();
        } finally {
            out.close();
        }
        return openReader(file);
    }

    private void drain(IntIterator in) throws IOException {
        while (in.hasNext()) {
            append(in.next());
        }
    }

    public final PagedIntArrayReader openReader(File file) {
        return new PagedIntArrayReader(file, pages, size, pageSize, meta.toArray());
    }

    public final void begin(DataOutputStream out, long offset) {
        this.out = out;
        // Resets size to 0 and starts an empty page map.
        init(0);
        buffer = new int[pageSize];
        meta = new LongList();
        meta.add(offset);
        bufferFree = buffer.length;
    }

    public final void addAll(int[] data) throws IOException {
        addRange(data, 0, data.length);
    }

    final void addRange(int[] data, int offset, int length) throws IOException {
        while (length > 0) {
            if (bufferFree == 0) flushBuffer();
            int f = Math.min(bufferFree, length);
            // Copies as much as fits, flushing full pages as needed; size counts ints, not bytes.
            System.arraycopy(data, offset, buffer, buffer.length - bufferFree, f);
            bufferFree -= f;
            size += f;
            length -= f;
            offset += f;
        }
    }

    final void append(int v) throws IOException {
        if (bufferFree == 0) flushBuffer();
        // The post-decrement makes the index the next free slot.
        buffer[buffer.length - (bufferFree--)] = v;
        size++;
    }

    private void flushBuffer() throws IOException {
        // A final partial buffer is packed with only its used length.
        PackedIntArray w = new PackedIntArray(buffer, buffer.length - bufferFree);
        byte[] bytes = w.data;
        out.write(bytes);
        int length = bytes.length;
        pages.put(pages.size, new SoftReference<>(w));
        meta.add(meta.last() + length);
        bufferFree = buffer.length;
    }

    public final long finish() throws IOException {
        if (bufferFree < buffer.length) flushBuffer();
        for (int i = 0; i < meta.size; i++)
            out.writeLong(meta.get(i));
        out.writeInt(pageSize);
        out.writeInt(size);
        buffer = null;
        out = null;
        // Example: from offset 0, pages of 4000 and 1000 bytes give meta [0, 4000, 5000] and 5000
        // + 24 + 8 = 5032 bytes, the 8 covering pageSize and size.
        return meta.last() + (meta.size * 8) + 8 - meta.first();
    }

    @Override
    protected final PackedIntArray getPage(int page) {
        throw new UnsupportedOperationException();
    }

}
