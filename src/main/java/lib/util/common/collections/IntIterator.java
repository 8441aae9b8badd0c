package lib.util.common.collections;

/**
 * Iterator over primitive ints, without boxing.
 */
public interface IntIterator {
    boolean hasNext();

    int next();
}
