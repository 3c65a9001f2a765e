/*
 * Extends IntTriple with a count and a map from String keys to Integer counts.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

import android.support.v4.util.ArrayMap;

public class KeyedCountMap extends IntTriple {
    private int count;
    private ArrayMap<String, Integer> counts;

    public static KeyedCountMap of(int kind, int count, ArrayMap<String, Integer> counts) {
        KeyedCountMap output = new KeyedCountMap();
        // The kind goes into the inherited first field, so code that reads this as an IntTriple
        // finds it there; this factory does not set second or third.
        output.first = kind;
        output.count = count;
        output.counts = counts;
        return output;
    }

    public int getCount() {
        return count;
    }

    public ArrayMap<String, Integer> getCounts() {
        return counts;
    }
}
