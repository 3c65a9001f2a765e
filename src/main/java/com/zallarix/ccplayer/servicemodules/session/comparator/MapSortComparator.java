/*
 * Orders ArrayMap rows by their "order" Integer ascending, then their "alphabet" Integer
 * ascending, then their "alpha" String. A null map on either side compares equal.
 */
package com.zallarix.ccplayer.servicemodules.session.comparator;

import android.support.v4.util.ArrayMap;

import java.util.Comparator;

public class MapSortComparator implements Comparator<ArrayMap<String, Object>> {

    @Override
    public int compare(ArrayMap<String, Object> group1, ArrayMap<String, Object> group2) {

        return compareMaps(group1, group2);
    }

    @Override
    public boolean equals(Object obj) {

        return this == obj;
    }

    @Override
    public int hashCode() {

        return 1;
    }

    public int compareMaps(ArrayMap<String, Object> map1, ArrayMap<String, Object> map2) {
        int result = 0;
        if (map1 != null && map2 != null) {
            // Each map must hold Integer values under order and alphabet, and a String under alpha
            // when the alphabets tie, because the values are cast and called directly. A missing
            // key yields null, and the call throws NullPointerException. Example: orders 2 and 5
            // put the order-2 row first.
            if (((Integer) map2.get("order")).compareTo((Integer) map1.get("order")) == 0) {
                result = ((Integer) map1.get("alphabet")).compareTo((Integer) map2.get("alphabet")) == 0 ? ((String) map1.get("alpha")).compareTo((String) map2.get("alpha")) : ((Integer) map1.get("alphabet")).compareTo((Integer) map2.get("alphabet"));
            } else {
                result = ((Integer) map1.get("order")).compareTo((Integer) map2.get("order"));
            }
        }

        return result;
    }
}
