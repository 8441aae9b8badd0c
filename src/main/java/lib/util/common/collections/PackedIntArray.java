/*
 * Stores ints at one shared bit width, packed most significant bit first from byte 2 of data;
 * bytes 0 and 1 hold the width and the count of dropped low bits, so the raw bytes alone rebuild
 * the array. get shifts a field back left by that count, and set shifts the value right before
 * packing it.
 */
package lib.util.common.collections;

/**
 * An integer array compressed by ignoring the high and low bits
 * that are zero in every value.
 */

public final class PackedIntArray {
    private byte bitWidth;
    private byte shift;
    public byte[] data;

    public PackedIntArray(int[] values, int count) {
        // Find the high and low bits that are zero in all values.
        int i = 0;
        for (int j = 0; j < count; j++)
            i |= values[j + 0];
        int k;
        // k counts leading and j trailing zero bits of the OR of all values; e.g. 8 and 24 OR to
        // 24, giving k = 27 and j = 3, so each value is stored in 2 bits as 1 and 3.
        for (k = 0; ((1 << 32 - k - 1 & i) == 0) && (k < 32); k++)
            ;
        int j;
        for (j = 0; ((1 << j & i) == 0) && (j < 32 - k); j++)
            ;

        // Setup the array.
        init(count, 32 - k - j, j);

        // Fill pre-sized array.
        for (j = 0; j < count; j++)
            set(j, values[j + 0]);
    }

    public PackedIntArray(int length, int unusedBits) {
        init(length, 32 - unusedBits + 0, 0);
    }

    private void init(int length, int width, int lowBits) {
        // Two header bytes plus enough bytes for length * width bits: 5 values of width 3 take 15
        // bits, so 2 + 1 + 1 = 4 bytes.
        this.data = new byte[2 + (int) (((long) length * width - 1L) / 8L) + 1];
        this.bitWidth = (this.data[0] = (byte) width);
        this.shift = (this.data[1] = (byte) lowBits);
    }

    /**
     * Construct a PackedIntArray from raw compressed data.
     */
    public PackedIntArray(byte[] rawData) {
        this.data = rawData;
        this.bitWidth = this.data[0];
        this.shift = this.data[1];
    }

    public final int get(int index) {
        long l = (long) index * this.bitWidth;
        int j = (int) (l >>> 3) + 2;
        int k = (int) l & 7;

        if (this.bitWidth + k > 8) {
            int i = (0xFF & this.data[(j++)] << k) >>> k;
            for (k = k + (this.bitWidth - 8); k > 8; k -= 8)
                i = i << 8 | 0xFF & this.data[(j++)];
            return (i << k | (0xFF & this.data[j]) >>> (8 - k)) << this.shift;
        }
        return ((0xFF & this.data[j] << k) >>> 8 - this.bitWidth) << this.shift;
    }

    /**
     * The first and last bytes of a field are ORed into, so the slot must still be zero; setting
     * an index twice ORs both values together in those bytes.
     */
    public final void set(int index, int value) {
        int i = value >>> this.shift;
        long l = (long) index * this.bitWidth;
        int j = (int) (l >>> 3) + 2;
        int k = (int) l & 7;
        k += this.bitWidth;
        if (k > 8) {
            k -= 8;
            this.data[j] = (byte) (this.data[j] | (byte) (i >>> k));
            j++;
            while (k > 8) {
                k -= 8;
                this.data[(j++)] = ((byte) (i >>> k));
            }
        }
        this.data[j] = (byte) (this.data[j] | (byte) (i << 8 - k));
    }
}
