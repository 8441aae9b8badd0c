package lib.util.common.collections;

public final class LongList {

    // default capacity
    private static final int DEFAULT_CAPACITY = 10;

    // the actual array which is dynamically resized
    public long[] values = null;

    // current number of elements
    public int size = 0;

    public LongList() {
        this(DEFAULT_CAPACITY);
    }

    /**
     * Create a new <tt>LongList</tt> with given initial capacity.
     *
     * @param capacity initial capacity
     */
    public LongList(final int capacity) {
        values = new long[capacity];
        size = 0;
    }

    public long get(final int loc) {
        // Checks against size rather than the array length, so spare capacity is never read.
        if ((loc < 0) || (loc >= size))
            throw new ArrayIndexOutOfBoundsException(loc);
        return values[loc];
    }

    /**
     * Adds the given value to the end of this list.
     *
     * @param elem the value to be added
     */
    public void add(final long elem) {
        final int requiredSize = size + 1;
        if (requiredSize > values.length) {

            // insufficient capacity => enlarge(!)
            final long[] oldarr = values;

            // Grows by half plus one: 10, 16, 25. The +1 lets a zero-capacity list grow to 1.
            int newCapacity = values.length * 3 / 2 + 1;
            if (newCapacity < requiredSize)
                newCapacity = requiredSize;
            values = new long[newCapacity];

            // copy over the values from the smaller array
            System.arraycopy(oldarr, 0, values, 0, size);
        }

        values[size++] = elem;
    }

    /**
     * Returns a new array with all elements in this list.
     */
    public long[] toArray() {
        final long[] array = new long[size];
        System.arraycopy(values, 0, array, 0, size);
        return array;
    }

    /**
     * On an empty list this reads values[-1] and throws ArrayIndexOutOfBoundsException, as first()
     * does explicitly.
     */
    public long last() {
        return values[size - 1];
    }

    public long first() {
        if (size == 0)
            throw new ArrayIndexOutOfBoundsException();
        return values[0];
    }
}
