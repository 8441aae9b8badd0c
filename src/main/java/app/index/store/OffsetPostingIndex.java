package app.index.store;

import java.io.File;

/**
 * Each word's index entry is its list's start plus one (0: no list); the list ends where the
 * next list starts, or at the end of the data.
 */
public final class OffsetPostingIndex extends PostingIndex {

    OffsetPostingIndex(File file, IndexArray index, IndexArray data) {
        super(file, index, data);
    }

    @Override
    public final int[] get(int word) {
        int start = index.get(word) - 1;
        if (start < 0) return new int[0];
        int end = data.getSize();
        for (int i = 0; i < index.getSize(); i++) {
            int s = index.get(i) - 1;
            if (s > start && s < end) end = s;
        }
        return data.getRange(start, end - start);
    }
}
