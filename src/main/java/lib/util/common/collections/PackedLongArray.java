/*
 * Long counterpart of PackedIntArray with the same layout: byte 0 is the bit width, byte 1 the
 * number of dropped low zero bits, and each value follows from byte 2 onward, most significant bit
 * first.
 */
package lib.util.common.collections;

/**
 * An long array compressed by ignoring the high and low bits that are
 * zero in every value.
 */

public final class PackedLongArray {
    private byte bitWidth;
    private byte shift;
    public byte[] data;

    public PackedLongArray(long[] values, int count) {
        // Find the high and low bits that are zero in all values.
        long l1 = 0L;
        for (int i = 0; i < count; i++)
            l1 |= values[i + 0];
        int j;
        // j counts leading and i trailing zero bits of the OR of all values; i is capped at 64 -
        // j, so all-zero input yields width 0 and shift 0.
        for (j = 0; ((1L << 64 - j - 1 & l1) == 0L) && (j < 64); j++)
            ;
        int i;
        for (i = 0; ((1L << i & l1) == 0L) && (i < 64 - j); i++)
            ;

        // Setup the array.
        init(count, 64 - j - i, i);

        // Fill pre-sized array.
        for (i = 0; i < count; i++)
            set(i, values[i + 0]);
    }

    public PackedLongArray(int length, int unusedBits) {
        init(length, 64 - unusedBits + 0, 0);
    }

    private void init(int length, int width, int lowBits) {
        this.data = new byte[2 + (int) (((long) length * width - 1L) / 8L) + 1];
        this.bitWidth = (this.data[0] = (byte) width);
        this.shift = (this.data[1] = (byte) lowBits);
    }

    /**
     * Construct a PackedLongArray from raw compressed data.
     */
    public PackedLongArray(byte[] rawData) {
        this.data = rawData;
        this.bitWidth = this.data[0];
        this.shift = this.data[1];
    }

    public final long get(int index) {
        long l = (long) index * this.bitWidth;
        int j = (int) (l >>> 3) + 2;
        int k = (int) l & 7;

        if (this.bitWidth + k > 8) {
            // The first byte gives its low 8 - k bits, whole bytes are appended while more than 8
            // bits remain, and the top k bits of the last byte finish the field; e.g. width 12 at
            // bit offset 6 reads 2, then 8, then 2 bits.
            long l1 = (0xFF & this.data[(j++)] << k) >>> k;
            for (k = k + (this.bitWidth - 8); k > 8; k -= 8)
                l1 = l1 << 8 | 0xFF & this.data[(j++)];
            return (l1 << k | (0xFF & this.data[j]) >>> (8 - k)) << this.shift;
        }
        return ((long) ((0xFF & this.data[j] << k) >>> 8 - this.bitWidth)) << this.shift;
    }

    public final void set(int index, long value) {
        // Only correct for a zeroed slot, since the first and last bytes of the field are ORed
        // into.
        long l1 = value >>> this.shift;
        long l2 = (long) index * this.bitWidth;
        int i = (int) (l2 >>> 3) + 2;
        int j = (int) l2 & 7;
        j += this.bitWidth;
        if (j > 8) {
            j -= 8;
            this.data[i] = (byte) (this.data[i] | (byte) (l1 >>> j));
            i++;
            while (j > 8) {
                j -= 8;
                this.data[(i++)] = ((byte) (l1 >>> j));
            }
        }
        this.data[i] = (byte) (this.data[i] | (byte) (l1 << 8 - j));
    }
}
