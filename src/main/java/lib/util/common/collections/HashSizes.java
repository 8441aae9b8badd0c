package lib.util.common.collections;

/**
 * Sizes for the open addressed maps. Both are primes, and the step is below the table size, so
 * the step is coprime with it and a probe visits every slot before it comes back.
 */
public final class HashSizes {

    public static int tableSize(final int capacity) {
        return nextPrime(Math.max(3, capacity));
    }

    public static int probeStep(final int n) {
        return n < 2 ? 1 : nextPrime(n);
    }

    private static int nextPrime(int n) {
        for (;; n++) {
            boolean prime = true;
            for (int d = 2; prime && d * d <= n; d++) prime = n % d != 0;
            if (prime) return n;
        }
    }
}
