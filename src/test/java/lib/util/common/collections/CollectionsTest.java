/*
 * Tests the primitive-keyed collections and helpers. It covers open-addressing maps and a set
 * under colliding keys, growth and removal, and a signed radix sort over a subrange that moves a
 * parallel value array. It also covers bit-packed int and long arrays.
 */
package lib.util.common.collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.util.IntHashSet;
import java.util.NoSuchElementException;
import org.junit.Test;

public class CollectionsTest {

    @Test
    public void openAddressingKeepsCollidingKeysThroughGrowthAndRemoval() {
        IntObjectMap map = new IntObjectMap(3);
        // multiples of one number collide at every table size that divides it
        for (int i = 0; i < 200; i++) map.put(i * 30030 - 3000000, i);
        assertEquals(200, map.size);
        // remove returns the value it removed. Removing the even keys leaves 100 entries, and get
        // must still reach those entries past the removed slots.
        for (int i = 0; i < 200; i += 2) assertEquals(i, map.remove(i * 30030 - 3000000));
        for (int i = 0; i < 200; i++) assertEquals(i % 2 == 0 ? null : i, map.get(i * 30030 - 3000000));
        assertEquals(100, map.keys().length);
        // put returns the previous value, here 1 for the key stored at i = 1.
        assertEquals(1, map.put(30030 - 3000000, "x"));

        IntLongMap longs = new IntLongMap(2);
        for (int i = -50; i < 50; i++) longs.put(i * 7, i * 1000L);
        assertEquals(-50000L, longs.get(-350));
        try {
            // IntLongMap throws NoSuchElementException for a missing key, whereas IntObjectMap
            // answers with null.
            longs.get(1);
            fail();
        } catch (NoSuchElementException expected) {
        }

        IntHashSet set = new IntHashSet(2);
        for (int i = 0; i < 100; i++) assertTrue(set.add(i * 97));
        // 97 * 50 was already added at i = 50, so add returns false for the duplicate.
        assertFalse(set.add(97 * 50));
    }

    @Test
    public void radixSortOrdersSignedKeysAndCarriesValues() {
        int[] keys = {5, -1, 70000, Integer.MIN_VALUE, 0, 5, -70000};
        int[] values = {0, 1, 2, 3, 4, 5, 6};
        // Sorts indices 1 through 6 inclusive and leaves index 0 alone. MIN_VALUE comes first, so
        // the order is signed, and each value moves with its key, as 3 does with MIN_VALUE.
        RadixSort.sort(keys, values, 1, keys.length - 1);
        assertArrayEquals(new int[] {5, Integer.MIN_VALUE, -70000, -1, 0, 5, 70000}, keys);
        assertArrayEquals(new int[] {0, 3, 6, 1, 4, 5, 2}, values);
    }

    @Test
    public void packedArraysDropTheBitsNoValueUses() {
        PackedIntArray small = new PackedIntArray(new int[] {0x10, 0x30, 0x20}, 3);
        // The three values share four low zero bits. With those bits dropped they become 1, 3 and
        // 2, which fit in two bits, matching the 2 and 4 asserted in the first two data words.
        assertEquals(2, small.data[0]);
        assertEquals(4, small.data[1]);
        assertEquals(0x30, small.get(1));

        int[] wide = {0x7fffffff, 1, 0x12345678, 0};
        PackedIntArray packed = new PackedIntArray(wide, 4);
        // The copy is built from data alone, so the packed words must hold everything needed to
        // read the values back.
        PackedIntArray copy = new PackedIntArray(packed.data);
        for (int i = 0; i < wide.length; i++) assertEquals(wide[i], copy.get(i));

        PackedIntArray fixed = new PackedIntArray(3, 29);
        fixed.set(2, 7);
        assertEquals(7, fixed.get(2));
        // A slot that was never set reads 0.
        assertEquals(0, fixed.get(1));

        long[] longs = {1L << 40, 3, 0};
        PackedLongArray packedLongs = new PackedLongArray(longs, 3);
        assertEquals(1L << 40, packedLongs.get(0));
        assertEquals(3, packedLongs.get(1));
    }
}
