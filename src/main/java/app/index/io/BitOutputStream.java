package app.index.io;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes values of a given bit width, most significant bit first. flush pads the last byte with
 * zero bits, so it ends the stream's bit data.
 */
public final class BitOutputStream {
    private final OutputStream out;
    private int current;
    private int count;

    public BitOutputStream(OutputStream out) {
        this.out = new BufferedOutputStream(out);
    }

    public void writeInt(int value, int bits) throws IOException {
        for (int i = bits - 1; i >= 0; i--) {
            current = current << 1 | (value >>> i & 1);
            if (++count == 8) {
                out.write(current);
                current = 0;
                count = 0;
            }
        }
    }

    public void flush() throws IOException {
        if (count > 0) writeInt(0, 8 - count);
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }
}
