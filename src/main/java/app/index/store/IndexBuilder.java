/*
 * Builds a key-to-values index on disk in two phases. add logs each (flag, key, value) record to a
 * temporary bit-packed log chosen by key range, and build reads the logs back in turn, groups
 * values by key, removes duplicates and writes one list per key. Flagged values come out first,
 * and keys that have any get their start and flagged-record count put into the caller's map. The
 * file ends with a per-key offset table and the data length.
 */
package app.index.store;

import app.index.io.BitInputStream;
import app.index.io.BitOutputStream;
import app.progress.CanceledException;
import app.progress.ProgressListener;
import app.util.IntHashSet;
import lib.util.common.collections.IntBitSet;
import lib.util.common.collections.IntObjectMap;
import lib.util.common.collections.RadixSort;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class IndexBuilder {

    int count;
    public File file;
    public BitOutputStream[] partitions;
    public int[] partitionCounts;
    public int bitWidth;
    public int chunkSize;

    /**
     * Uses the smallest power of two at least size / 500000 + 1 as the partition count; for size
     * 1,200,000 that gives n = 3, 4 partitions and chunkSize 300,001.
     */
    public IndexBuilder(int size, File file) {
        this.count = size;
        this.file = file;
        int n = (size / 500000) + 1;
        int partition = 1;
        while (partition < n) partition <<= 1;
        this.bitWidth = 1 + BitMath.log2(size);
        this.chunkSize = 1 + size / partition;
        this.partitions = new BitOutputStream[partition];
        this.partitionCounts = new int[partition];
    }

    /**
     * Logs one record to the partition file of its key, to be read back by build.
     */
    public final synchronized void add(int key, int value, boolean flagged) throws IOException {
        // Keys must lie in [0, size): chunkSize times the partition count exceeds size, so such
        // keys map to an existing partition.
        int p = key / chunkSize;
        if (partitions[p] == null)
            partitions[p] = new BitOutputStream(new FileOutputStream(file.getAbsolutePath() + p + ".log"));
        partitions[p].writeInt(flagged ? 1 : 0, 1);
        partitions[p].writeInt(key, bitWidth);
        partitions[p].writeInt(value, bitWidth);
        // build reads back exactly this many records per log, since the bit stream stores no
        // record count.
        partitionCounts[p]++;
    }

    private void writePartition(ProgressListener cancel, IntObjectMap s, int[] offsets, PagedIntArrayWriter out, int[] keys, int[] values) throws IOException {
        RadixSort.sort(keys, values, 0, keys.length - 1);
        int idx = 0;
        int key = -1;
        // Runs one step past the end so the last key's run is closed when i == keys.length;
        // keys[0] is read, so at least one record is expected.
        for (int i = 0; i <= keys.length; i++) {
            if (i == 0) {
                key = keys[i];
                idx = i;
            } else if (i == keys.length || key != keys[i]) {
                if (cancel.isCanceled()) throw new CanceledException();
                // Stores the run's start plus one, so 0 in offsets means a key with no list.
                offsets[key] = 1 + out.getSize();
                Arrays.sort(values, idx, i);
                IntBitSet filter;
                int j;
                int offlen = idx;
                // negative values are flagged entries; they sort first and are decoded and counted here
                //remove duplicates
                if (i - idx > 100000)  {
                    // Runs over 100,000 values use a bitset over all count ids in place of a hash
                    // set; only flagged values are marked in it.
                    filter = new IntBitSet(count);
                    for (j = idx; j < i; j++) {
                        if (values[j] < 0) {
                            offlen++;
                            values[j] = -values[j] - 1;
                            if (filter.get(values[j])) continue;
                            out.append(values[j]);
                            filter.set(values[j]);
                        } else break;
                    }
                    // Unflagged values are sorted, so equal neighbours are skipped, as is any
                    // value already written as flagged.
                    for (; j < i; j++)
                        if (j == idx || values[j - 1] != values[j]) {
                            if (filter.get(values[j])) continue;
                            out.append(values[j]);
                        }
                } else {
                    IntHashSet t = new IntHashSet(i - idx);
                    for (j = idx; j < i; j++) {
                        if (values[j] < 0) {
                            offlen++;
                            values[j] = -values[j] - 1;
                            if (t.add(values[j])) {
                                out.append(values[j]);
                            }
                        } else break;
                    }
                    for (; j < i; j++)
                        if (j == idx || values[j - 1] != values[j]) {
                            // look the value up without inserting it
                            int value = values[j];
                            // Probes t's table in steps until it meets the value or an unused
                            // slot, so t keeps holding flagged values only.
                            int slot = (0x7fffffff & value) % t.capacity;
                            while (t.used[slot] && t.keys[slot] != value) slot = (slot + t.step) % t.capacity;
                            if (!t.used[slot]) out.append(values[j]);
                        }
                }
                // Example: run values [-4, -2, 1, 3, 3, 5] write 3, 1, 5 and record {start, 2},
                // the count being flagged records read.
                if (offlen > idx) s.put(key, new int[]{offsets[key] - 1, offlen - idx});
                if (i < keys.length) {
                    idx = i;
                    key = keys[i];
                }
            }
        }
    }

    /**
     * Closes each open log so its buffered bits reach disk before build reads it.
     */
    private synchronized void flushPartitions() throws IOException {
        if (partitions == null) return;
        for (int i = 0; i < partitions.length; i++) {
            if (partitions[i] != null) {
                partitions[i].flush();
                partitions[i].close();
                partitions[i] = null;
            }
        }
    }

    public final KeyValueIndex build(ProgressListener cancel, IntObjectMap s) throws IOException {
        flushPartitions();
        IndexArray kc;
        PagedIntArrayWriter out = null;
        BitInputStream in = null;
        int[] offsets = new int[count];
        int[] keys;
        int[] values;
        DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file), 1 << 18));
        try {
            out = new PagedIntArrayWriter();
            out.begin(dos, 0);
            // Partitions cover rising key ranges and each is sorted by key, so lists land in the
            // data stream in key order.
            for (int i = 0; i < partitions.length; i++) {
                if (cancel.isCanceled()) throw new CanceledException();
                File part = new File(file.getAbsolutePath() + i + ".log");
                if (part.exists()) {
                    in = new BitInputStream(new FileInputStream(part));
                    keys = new int[partitionCounts[i]];
                    values = new int[partitionCounts[i]];
                    for (int j = 0; j < partitionCounts[i]; j++) {
                        boolean r = in.readBits(1) == 1;
                        keys[j] = in.readInt(bitWidth);
                        values[j] = in.readInt(bitWidth);
                        // Re-encodes flagged values as -1 - value, so they sort ahead of all
                        // others in writePartition.
                        if (r) values[j] = -1 - values[j];
                    }
                    in.close();
                    in = null;
                    if (cancel.isCanceled()) throw new CanceledException();
                    part.delete();
                    writePartition(cancel, s, offsets, out, keys, values);
                }
            }
            long dataLength = out.finish();
            // The offset table starts at byte offset dataLength, which is then written as the
            // file's last long.
            kc = new PagedIntArrayWriter().build(dos, dataLength, offsets);
            dos.writeLong(dataLength);
            dos.flush();
            dos.close();
            dos = null;
            return new KeyValueIndexReader(file, kc, out.openReader(null));
        } finally {
            if (dos != null) try {
                dos.close();
            } catch (IOException ignore) {
            }
            if (in != null) try {
                in.close();
            } catch (IOException ignore) {
            }
            // On cancellation the logs and output file are removed, also when a CanceledException
            // leaves the loop.
            if (cancel.isCanceled()) deleteFiles();
        }
    }

    /**
     * Deletes every possible log name and, in the finally block, the output file even if flushing
     * a log fails.
     */
    public final synchronized void deleteFiles() {
        try {
            flushPartitions();
            if (partitions == null) return;
            for (int i = 0; i < partitions.length; i++) {
                File part = new File(file.getAbsolutePath() + i + ".log");
                part.delete();
            }
        } catch (IOException ignore) {
        } finally {
            file.delete();
        }
    }

}
