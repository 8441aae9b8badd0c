/*
 * Gathers per-word int lists into one file through a paged writer; finish then appends a table of
 * each word's start and the data length and returns an index over both. Subclasses change the
 * stored layout by overriding write and createIndex.
 */
package app.index.store;

import lib.util.common.collections.LongList;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Writes per-word int lists into one file. A word's entry in counts points at its length prefix,
 * plus one, so 0 means the word was never added.
 */
public class IndexWriter {

    PagedIntArrayWriter writer;
    DataOutputStream out;
    public File file;
    int[] counts;

    public IndexWriter(int size, File file) throws FileNotFoundException {
        counts = new int[size];
        this.file = file;
        out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        writer = new PagedIntArrayWriter();
        writer.begin(out, 0);
    }

    public final PostingIndex finish() throws IOException {
        IndexArray kc;
        long filer = writer.finish();
        // The counts table starts at byte offset filer, which is also stored as the file's last
        // long.
        kc = new PagedIntArrayWriter().build(out, filer, counts);
        out.writeLong(filer);
        out.close();
        out = null;
        return createIndex(kc, writer.openReader(null));
    }

    protected PostingIndex createIndex(IndexArray index, IndexArray data) {
        return new CountedPostingIndex(file, index, data);
    }

    public final void add(int word, int[] data) throws IOException {
        write(word, data, data.length);
    }

    protected void write(int word, int[] data, int length) throws IOException {
        // With 10 ints already written, counts[word] is 11, the length goes at 10 and the data
        // from 11.
        counts[word] = 1 + writer.getSize();
        writer.append(length);
        writer.addRange(data, 0, length);
    }

    public final void addSorted(LongToIntMap docIds, int word, LongList stem_ids) throws IOException {
        long lw = stem_ids.first();
        Arrays.sort(stem_ids.values, 0, stem_ids.size);
        // One below the first sorted id, so the first element is never taken as a repeat.
        long pr = stem_ids.first() - 1;
        // slot 0 is reserved for the id that was first before sorting
        int docIdsLength = 1;
        int[] ids = new int[stem_ids.size];
        for (int k = 0; k < ids.length; k++) {
            long l = stem_ids.get(k);
            // Example: ids [30, 10, 30, 20] sort to [10, 20, 30, 30]; 10 and 20 go to slots 1 and
            // 2, 30 to slot 0, the repeat is skipped, and 3 ints are written.
            if (pr != l) {
                int docId = docIds.get(l);
                // Ids whose docId lookup is negative are left out.
                if (docId >= 0) {
                    if (l == lw) ids[0] = docId;
                    else ids[docIdsLength++] = docId;
                }
            }
            pr = l;
        }
        write(word, ids, docIdsLength);
    }

    public final void close() {
        try {
            if (out != null) {
                out.close();
                writer = null;
                out = null;
            }
        } catch (IOException ignore) {
        } finally {
            // The file is deleted even after finish has run.
            if (file.exists()) file.delete();
        }
    }

}
