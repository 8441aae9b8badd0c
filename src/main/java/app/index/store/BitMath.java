package app.index.store;

final class BitMath {

    /**
     * The floor of the base-2 logarithm of a positive number, e.g. 10 gives 3.
     */
    static int log2(int n) {
        return 31 - Integer.numberOfLeadingZeros(n);
    }
}
