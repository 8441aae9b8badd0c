package app.index.store;

import java.io.File;

/**
 * Each word's index entry points at its list's length, which the list follows.
 */
public final class CountedPostingIndex extends PostingIndex {

    CountedPostingIndex(File file, IndexArray index, IndexArray data) {
        super(file, index, data);
    }

    @Override
    public final int[] get(int word) {
        int p = index.get(word);
        return data.getRange(p + 1, data.get(p));
    }
}
