/*
 * Sorts a range of a key array together with a parallel int value array, moving each value
 * wherever its key moves so pairs stay together. Both sort methods loop while the range holds two
 * or more keys: when b - a is at least 5,000,000 the range is partitioned three ways around a
 * median-of-three pivot, recursing on the smaller side and looping on the larger, and smaller
 * ranges get least-significant-byte-first radix passes through scratch arrays. The int version
 * sorts ascending; the long version sorts descending and uses insertion sort when b - a is under
 * 12.
 */
package lib.util.common.collections;

/**
 * Radix sort.
 */
public final class RadixSort {

    private static void swap(int[] keys, int[] values, int a, int b) {
        final int tmpKey = keys[a];

        keys[a] = keys[b];
        keys[b] = tmpKey;

        final int tmpValue = values[a];

        values[a] = values[b];
        values[b] = tmpValue;
    }

    /**
     * Sorts the keys from a to b inclusive in ascending order, moving the values along.
     */
    public static void sort(int[] keys, int[] values, int a, int b) {
        // use quicksort
        while (b - a > 0) {
            // but only if we have enough elements for this
            if (b - a >= 50000 * 100) {
                final int pivotIdx = a + ((b - a) >> 1);
                final int first = keys[a];
                final int last = keys[b];
                final int lpivotd = keys[pivotIdx];
                // Picks whichever of the first, middle and last keys lies between the other two;
                // e.g. first 5, middle 9, last 7 takes the first < last branch, then last > middle
                // fails, selecting b whose key 7 is the median.
                final int pivotIndex = (first < last) ? ((last > lpivotd) ? ((first >= lpivotd) ? a : pivotIdx) : b) : ((first > lpivotd) ? ((last >= lpivotd) ? b :
                    pivotIdx) : a);
                final int pivotKey = keys[pivotIndex];
                final int[] splitkv = new int[2];

                // partition the list
                RadixSort.swap(keys, values, a, pivotIndex);
                // During the scan keys[a+1..i] are below the pivot and keys[i+1..i+k] equal it; a
                // smaller key is swapped to i, and when equal keys exist the one displaced from i
                // is swapped on to i + k to keep the equal block contiguous.
                int k = 0;
                int i = a;

                for (int j = a + 1; j <= b; j++) {
                    if (keys[j] < pivotKey) {
                        i++;
                        RadixSort.swap(keys, values, i, j);
                        if (k > 0) {
                            RadixSort.swap(keys, values, i + k, j);
                        }
                    } else if (keys[j] == pivotKey) {
                        k++;
                        RadixSort.swap(keys, values, i + k, j);
                    }
                }

                // Moving the pivot from a to i leaves the equal run at i..i+k, so only a..i-1 and
                // i+k+1..b still need sorting.
                RadixSort.swap(keys, values, a, i);
                splitkv[0] = i;
                splitkv[1] = i + k;

                // recurse
                if ((splitkv[0] - a) <= (b - splitkv[1])) {
                    RadixSort.sort(keys, values, a, splitkv[0] - 1);
                    a = splitkv[1] + 1;
                } else {
                    RadixSort.sort(keys, values, splitkv[1] + 1, b);
                    b = splitkv[0] - 1;
                }

            } else {
                // fewer elements, use radix sort
                final int subKeys[] = new int[(b - a) + 1];
                final int subValues[] = new int[(b - a) + 1];
                // The four passes alternate between the range and the scratch arrays, so after an
                // even number of passes the sorted data sits back in keys and values starting at
                // a.
                RadixSort.radixPass(keys, subKeys, values, subValues, a, 0, (b - a) + 1, 0);
                RadixSort.radixPass(subKeys, keys, subValues, values, 0, a, (b - a) + 1, 1);
                RadixSort.radixPass(keys, subKeys, values, subValues, a, 0, (b - a) + 1, 2);
                RadixSort.radixPass(subKeys, keys, subValues, values, 0, a, (b - a) + 1, 3);
                break;
            }
        }

    }

    /**
     * Stable sort by the byte in the given pass.
     */
    private static void radixPass(int[] key, int[] keyTarget, int[] value, int[] valueTarget, int keyOffset, int targetOffset, int nPoints, int pass) {
        final int[] histogram = new int[256];
        final int[] radixOff = new int[256];
        final int shift = pass * 8;
        final int e = keyOffset + nPoints;

        for (int p = keyOffset; p < e; p++)
            histogram[(key[p] >> shift) & 0xFF]++;

        // Byte 3 holds the sign, so its buckets start with 128..255, the negative keys, and bucket
        // 0 follows bucket 255; radixOff[128] stays 0 from allocation, which is why the loop
        // starts at 129.
        if (pass == 3) {
            for (int i = 129; i < 256; i++)
                radixOff[i] = radixOff[i - 1] + histogram[i - 1];

            radixOff[0] = radixOff[0xFF] + histogram[0xFF];

            for (int i = 1; i < 128; i++)
                radixOff[i] = radixOff[i - 1] + histogram[i - 1];
        } else
            for (int i = 1; i < 256; i++)
                radixOff[i] = radixOff[i - 1] + histogram[i - 1];

        // Scanning forward and advancing the bucket offset after each write keeps keys with equal
        // bytes in input order, which later higher-byte passes rely on.
        for (int p = keyOffset; p < e; p++) {
            final int r = (key[p] >> shift) & 0xFF;
            valueTarget[targetOffset + radixOff[r]] = value[p];
            keyTarget[targetOffset + radixOff[r]++] = key[p];
        }
    }

    private static void swap(long[] keys, int[] values, int a, int b) {
        final long tmpKey = keys[a];

        keys[a] = keys[b];
        keys[b] = tmpKey;

        final int tmpValue = values[a];

        values[a] = values[b];
        values[b] = tmpValue;
    }

    /**
     * Sorts the keys from a to b inclusive in descending order, moving the values along.
     */
    public static void sort(long[] keys, int[] values, long[] subKeys, int[] subValues, int a, int b) {
        // use quicksort
        while (b - a > 0) {
            // but only if we have enough elements for this
            if (b - a >= 50000 * 100) {
                final int pivotIdx = a + ((b - a) >> 1);
                final long first = keys[a];
                final long last = keys[b];
                final long lpivotd = keys[pivotIdx];
                final int pivotIndex = (first < last) ? ((last > lpivotd) ? ((first >= lpivotd) ? a : pivotIdx) : b) : ((first > lpivotd) ? ((last >= lpivotd) ? b :
                    pivotIdx) : a);
                final long pivotKey = keys[pivotIndex];
                final int[] splitkv = new int[2];

                // partition the list
                RadixSort.swap(keys, values, a, pivotIndex);
                int k = 0;
                int i = a;

                for (int j = a + 1; j <= b; j++) {
                    // Same partition as the int sort with the comparison flipped, so larger keys
                    // gather at the front.
                    if (keys[j] > pivotKey) {
                        i++;
                        RadixSort.swap(keys, values, i, j);
                        if (k > 0) {
                            RadixSort.swap(keys, values, i + k, j);
                        }
                    } else if (keys[j] == pivotKey) {
                        k++;
                        RadixSort.swap(keys, values, i + k, j);
                    }
                }

                RadixSort.swap(keys, values, a, i);
                splitkv[0] = i;
                splitkv[1] = i + k;

                // recurse
                if ((splitkv[0] - a) <= (b - splitkv[1])) {
                    RadixSort.sort(keys, values, subKeys, subValues, a, splitkv[0] - 1);
                    a = splitkv[1] + 1;
                } else {
                    RadixSort.sort(keys, values, subKeys, subValues, splitkv[1] + 1, b);
                    b = splitkv[0] - 1;
                }
            } else if (b - a < 12) {
                // small number of elements, use insertion sort
                for (int j = a; j <= b; j++) {
                    // Each key moves left past smaller ones, leaving the range in descending
                    // order.
                    int k = j;
                    while ((k > a) && (keys[k - 1] < keys[k])) {
                        RadixSort.swap(keys, values, k, k - 1);
                        k--;
                    }
                }
                break;
            } else {
                // Caller-supplied scratch arrays are written from index 0, so they need room for b
                // - a + 1 entries; otherwise fresh ones are allocated.
                final long[] tmpKeys = (subKeys == null ? new long[(b - a) + 1] : subKeys);
                final int[] tmpValues = (subValues == null ? new int[(b - a) + 1] : subValues);
                RadixSort.radixPass(keys, tmpKeys, values, tmpValues, a, 0, (b - a) + 1, 0);
                RadixSort.radixPass(tmpKeys, keys, tmpValues, values, 0, a, (b - a) + 1, 1);
                RadixSort.radixPass(keys, tmpKeys, values, tmpValues, a, 0, (b - a) + 1, 2);
                RadixSort.radixPass(tmpKeys, keys, tmpValues, values, 0, a, (b - a) + 1, 3);
                RadixSort.radixPass(keys, tmpKeys, values, tmpValues, a, 0, (b - a) + 1, 4);
                RadixSort.radixPass(tmpKeys, keys, tmpValues, values, 0, a, (b - a) + 1, 5);
                RadixSort.radixPass(keys, tmpKeys, values, tmpValues, a, 0, (b - a) + 1, 6);
                RadixSort.radixPass(tmpKeys, keys, tmpValues, values, 0, a, (b - a) + 1, 7);
                break;
            }
        }
    }

    /**
     * Stable sort by the byte in the given pass.
     */
    private static void radixPass(long[] key, long[] keyTarget, int[] value, int[] valueTarget, int keyOffset, int targetOffset, int nPoints, int pass) {
        final int[] histogram = new int[256];
        final int[] radixOff = new int[256];
        final int shift = pass * 8;
        final int e = keyOffset + nPoints;

        for (int p = keyOffset; p < e; p++)
            histogram[(int) (((key[p] >> shift) & 0xFFL) & 0xFF)]++;

        // For lower bytes the descending layout puts bucket 255 first; for the sign byte the order
        // is 127 down to 0, then 255 down to 128, with radixOff[127] left at 0. E.g. top bytes 1,
        // 0 and 255 (a negative key) land in that order.
        if (pass == 7) {
            for (int i = 126; i >= 0; i--)
                radixOff[i] = radixOff[i + 1] + histogram[i + 1];

            radixOff[0xFF] = radixOff[0] + histogram[0];

            for (int i = 254; i >= 128; i--)
                radixOff[i] = radixOff[i + 1] + histogram[i + 1];
        } else {
            for (int i = 254; i >= 0; i--)
                radixOff[i] = radixOff[i + 1] + histogram[i + 1];
        }

        for (int p = keyOffset; p < e; p++) {
            final int r = (int) (((key[p] >> shift) & 0xFFL) & 0xFF);
            valueTarget[targetOffset + radixOff[r]] = value[p];
            keyTarget[targetOffset + radixOff[r]++] = key[p];
        }
    }
}
