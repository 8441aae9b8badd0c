package app.index.store;

import java.io.File;

/**
 * The int lists an IndexWriter wrote, one per word.
 */
public abstract class PostingIndex {

    final File file;
    final IndexArray index;
    final IndexArray data;

    PostingIndex(File file, IndexArray index, IndexArray data) {
        this.file = file;
        this.index = index;
        this.data = data;
        PagedIntArrayReader.setFile(file, index, data);
    }

    public abstract int[] get(int word);
}
