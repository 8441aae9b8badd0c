/*
 * Exercises the index store against temporary files. It covers posting lists written by
 * IndexWriter and FileIndexWriter and read back, addSorted's mapping of stems to document ids, and
 * IndexBuilder's grouping of logged records with its cancellation cleanup. It also checks paged
 * int arrays across and up to a page boundary.
 */
package app.index.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import app.progress.CanceledException;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import lib.util.common.collections.IntObjectMap;
import lib.util.common.collections.LongList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IndexStoreTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void postingListsAreWrittenAndReadBackFromTheFile() throws IOException {
        IndexWriter counted = new IndexWriter(4, tmp.newFile());
        counted.add(0, new int[] {5, 6, 7});
        counted.add(1, new int[0]);
        counted.add(2, new int[] {9});
        PostingIndex index = counted.finish();
        // Both parts are released before any read, so the assertions pass only if get still works
        // on released arrays.
        index.data.release();
        index.index.release();
        assertArrayEquals(new int[] {5, 6, 7}, index.get(0));
        assertArrayEquals(new int[0], index.get(1));
        assertArrayEquals(new int[] {9}, index.get(2));
        // never added
        assertArrayEquals(new int[0], index.get(3));

        // Lists go in out of id order, one empty and one holding Integer.MAX_VALUE, and each must
        // come back under its own id; only data is released here.
        FileIndexWriter offsets = new FileIndexWriter(4, tmp.newFile());
        offsets.add(2, new int[] {9, 8});
        offsets.add(0, new int[] {5, 6, 7});
        offsets.add(1, new int[0]);
        offsets.add(3, new int[] {Integer.MAX_VALUE, 3});
        PostingIndex byOffset = offsets.finish();
        byOffset.data.release();
        assertArrayEquals(new int[] {9, 8}, byOffset.get(2));
        assertArrayEquals(new int[] {5, 6, 7}, byOffset.get(0));
        assertArrayEquals(new int[0], byOffset.get(1));
        assertArrayEquals(new int[] {Integer.MAX_VALUE, 3}, byOffset.get(3));
    }

    @Test
    public void addSortedMapsStemIdsAndDropsDuplicatesAndUnmappedOnes() throws IOException {
        LongToIntMap docIds = new LongToIntMap(2);
        docIds.put(10, 1);
        docIds.put(30, 3);
        docIds.put(50, 5);
        LongList stems = new LongList();
        for (long stem : new long[] {30, 10, 50, 10, 99}) stems.add(stem);
        IndexWriter writer = new IndexWriter(1, tmp.newFile());
        // The stems 30, 10, 50, 10, 99 become 3, 1, 5 in first-seen order: the second 10 is
        // dropped as a duplicate, and 99 is dropped because it has no mapping.
        writer.addSorted(docIds, 0, stems);
        assertArrayEquals(new int[] {3, 1, 5}, writer.finish().get(0));
        // get returns -1 for an absent key, so addSorted must not have added 99 to the map.
        assertEquals(-1, docIds.get(99));
    }

    @Test
    public void builderGroupsLoggedRecordsByKeyWithFlaggedValuesFirst() throws IOException {
        File file = tmp.newFile();
        IndexBuilder builder = new IndexBuilder(1_200_000, file);
        int[][] records = {{0, 3, 7}, {1, 3, 2}, {0, 3, 2}, {0, 8, 4}, {1, 8, 4}, {0, 1, 9}, {1, 8, 4},
            {0, 1_100_000, 11}, {1, 1_100_000, 999_000}};
        // Each record is {flag, key, value}: r[1] is the key, r[2] the value, and r[0] == 1 sets
        // the flag.
        for (int[] r : records) builder.add(r[1], r[2], r[0] == 1);
        // With 1,200,000 as its first argument, the builder is expected to hold four partitions.
        assertEquals(4, builder.partitions.length);
        IntObjectMap flagged = new IntObjectMap();
        KeyValueIndex index = builder.build(() -> false, flagged);

        assertArrayEquals(new int[] {9}, index.get(1));
        // Key 3 got 7 plain, 2 flagged and 2 plain; the flagged 2 leads and the repeated 2 appears
        // once, giving {2, 7}.
        assertArrayEquals(new int[] {2, 7}, index.get(3));
        assertArrayEquals(new int[] {4}, index.get(8));
        assertArrayEquals(new int[0], index.get(5));
        assertArrayEquals(new int[] {999_000, 11}, index.get(1_100_000));
        // Key 1 had no flagged record, so the flagged map has nothing for it.
        assertNull(flagged.get(1));
        assertArrayEquals(new int[] {1, 1}, (int[]) flagged.get(3));
        assertArrayEquals(new int[] {3, 2}, (int[]) flagged.get(8));
        // Once build returns, the log kept beside the output file under the suffix 0.log must be
        // gone.
        assertFalse(new File(file.getAbsolutePath() + "0.log").exists());

        IndexBuilder canceled = new IndexBuilder(10, tmp.newFile());
        canceled.add(1, 2, false);
        try {
            // A cancel check that answers true must make build throw CanceledException, and both
            // the output file and its log must then be deleted.
            canceled.build(() -> true, new IntObjectMap());
            fail();
        } catch (CanceledException expected) {
        }
        assertFalse(canceled.file.exists());
        assertFalse(new File(canceled.file.getAbsolutePath() + "0.log").exists());
    }

    @Test
    public void pagedArraysReadAcrossAndUpToAPageBoundary() throws IOException {
        BitPagedIntArray bits = new BitPagedIntArray(1_500_000, 20);
        for (int i = 999_998; i < 1_000_002; i++) bits.set(i, i - 999_000);
        // Indices 999,998 to 1,000,001 hold 998 to 1001, so getRange has to cross the page
        // boundary at 1,000,000; an index that was never set reads as 0.
        assertArrayEquals(new int[] {998, 999, 1000, 1001}, bits.getRange(999_998, 4));
        assertEquals(0, bits.get(1_499_999));

        // a word that fills the first page exactly: its length and 999,999 ids
        int[] ids = new int[999_999];
        Arrays.fill(ids, 4);
        // The last id differs from the rest, so a read that stops one short of the page end would
        // fail the comparison.
        ids[999_998] = 6;
        IndexWriter writer = new IndexWriter(1, tmp.newFile());
        writer.add(0, ids);
        PostingIndex index = writer.finish();
        index.data.release();
        assertArrayEquals(ids, index.get(0));

        IntObjectMap map = new IntObjectMap();
        // The keys are 0, 1000, ..., 1,000,000, which is 1001 keys summing to 1000 × (0 + 1 + ...
        // + 1000) = 1000 × 500,500 = 500,500,000, within int range.
        for (int k = 0; k < 1_000_001; k += 1000) map.put(k, null);
        IndexArray keys = new PagedIntArrayWriter().writeIndex(tmp.newFile(), map.keyIterator());
        keys.release();
        assertEquals(1001, keys.getSize());
        int sum = 0;
        for (int i = 0; i < keys.getSize(); i++) sum += keys.get(i);
        assertEquals(500_500_000, sum);
    }
}
