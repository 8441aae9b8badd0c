package app.index.store;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stores only each word's start position plus one, without a length prefix.
 */
public final class FileIndexWriter extends IndexWriter {

    public FileIndexWriter(int size, File file) throws FileNotFoundException {
        super(size, file);
    }

    @Override
    protected final PostingIndex createIndex(IndexArray index, IndexArray data) {
        return new OffsetPostingIndex(file, index, data);
    }

    @Override
    protected final void write(int word, int[] data, int length) throws IOException {
        // Plus one, so 0 means the word has no entry. An empty list gets none, as it would start
        // where the next list starts.
        counts[word] = length == 0 ? 0 : 1 + writer.getSize();
        writer.addRange(data, 0, length);
    }

}
