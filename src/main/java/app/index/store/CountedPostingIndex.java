package app.index.store;

import java.io.File;

/**
 * Each word's index entry points at its list's length, which the list follows, plus one (0: no
 * list).
 */
public final class CountedPostingIndex extends PostingIndex {

    CountedPostingIndex(File file, IndexArray index, IndexArray data) {
        super(file, index, data);
    }

    @Override
    public final int[] get(int word) {
        int p = index.get(word) - 1;
        if (p < 0) return new int[0];
        return data.getRange(p + 1, data.get(p));
    }
}
