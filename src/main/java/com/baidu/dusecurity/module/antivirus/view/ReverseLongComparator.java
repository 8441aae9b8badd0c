/*
 * Sorts Long keys from largest to smallest for the adapter's TreeMap by swapping the operands of
 * compareTo. For example, compare(5, 9) returns 9.compareTo(5), a positive value, so 9 comes
 * first.
 */
package com.baidu.dusecurity.module.antivirus.view;

import java.util.Comparator;

final class ReverseLongComparator implements Comparator {

    final IgnoreListAdapter owner;

    ReverseLongComparator(IgnoreListAdapter owner) {
        super();

        this.owner = owner;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        // this a reverse order long comparator!
        Long ll = (Long) lhs;
        Long rl = (Long) rhs;
        return rl.compareTo(ll);
    }
}
