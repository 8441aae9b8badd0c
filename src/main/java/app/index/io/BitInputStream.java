/*
 * Reads back fixed-width unsigned values from a byte stream. Between calls it keeps the partly
 * read byte in current and the number of its bits not yet read in count.
 */
package app.index.io;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what BitOutputStream wrote: values of a given bit width, most significant bit first.
 */
public final class BitInputStream {
    private final InputStream in;
    private int current;
    private int count;

    public BitInputStream(InputStream in) {
        this.in = new BufferedInputStream(in);
    }

    public int readBits(int bits) throws IOException {
        int value = 0;
        for (int i = 0; i < bits; i++) {
            if (count == 0) {
                current = in.read();
                if (current < 0) throw new EOFException();
                count = 8;
            }
            // Takes the next bit from the high end of current and appends it to value. For
            // example, reading 3 bits from the byte 10100000 gives 101, which is 5.
            value = value << 1 | (current >>> --count & 1);
        }
        return value;
    }

    public int readInt(int bits) throws IOException {
        return readBits(bits);
    }

    public void close() throws IOException {
        in.close();
    }
}
