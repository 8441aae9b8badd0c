package app.index.store;

import java.io.File;

/**
 * Reads an IndexBuilder's file: offsets[key] is the start of the key's values plus one (0: none),
 * and keys are written in ascending order, so the values end where the next key's start.
 */
final class KeyValueIndexReader implements KeyValueIndex {

    final IndexArray offsets;
    final IndexArray data;

    KeyValueIndexReader(File file, IndexArray offsets, PagedIntArrayReader data) {
        this.offsets = offsets;
        this.data = data;
        PagedIntArrayReader.setFile(file, offsets, data);
    }

    @Override
    public final int[] get(int key) {
        int start = offsets.get(key) - 1;
        if (start < 0) return new int[0];
        int end = data.getSize();
        for (int k = key + 1; k < offsets.getSize(); k++) {
            if (offsets.get(k) > 0) {
                end = offsets.get(k) - 1;
                break;
            }
        }
        return data.getRange(start, end - start);
    }
}
