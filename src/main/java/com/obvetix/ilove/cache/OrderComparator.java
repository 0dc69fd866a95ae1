/*
 * Orders Gift objects by ascending price, then by giftId read as an integer, then by giftName.
 * compare and compareItems apply the same ordering; compare takes untyped arguments for use as a
 * raw Comparator.
 */
package com.obvetix.ilove.cache;

import java.util.Comparator;

final class OrderComparator implements Comparator {

    public int compareItems(Gift o1, Gift o2) {
        int ret = -1;

        if (o1.price < o2.price) {
            ret = -1;
        } else if (o1.price > o2.price) {
            ret = 1;
        } else {
            int g1 = Integer.valueOf(o1.giftId);
            int g2 = Integer.valueOf(o2.giftId);
            if (g1 < g2) {
                ret = -1;
            } else if (g1 > g2) {
                ret = 1;
            } else {
                ret = o1.giftName.compareTo(o2.giftName);
            }
        }

        return ret;
    }

    public int compare(Object eo1, Object eo2) {
        Gift o1;
        Gift o2;
        int i;

        // Arguments that are not Gift instances cause ClassCastException.
        o1 = (Gift)eo1;
        o2 = (Gift)eo2;

        i = 0;
        if (o1.price < o2.price) {
            i = -1;
        } else {
            if (o1.price <= o2.price) {
                i = 0;
                // Ids compare numerically, so "9" sorts before "10"; a non-numeric id throws
                // NumberFormatException.
                int j = Integer.valueOf(o1.giftId);
                int k = Integer.valueOf(o2.giftId);
                if (j < k) {
                    i = -1;
                } else {
                    if (j <= k) {
                        return o1.giftName.compareTo(o2.giftName);
                    }
                    i = 1;
                }
            } else {
                i = 1;
            }
        }
        return i;
    }
}
