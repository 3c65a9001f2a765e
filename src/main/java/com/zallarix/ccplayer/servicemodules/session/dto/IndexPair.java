/*
 * Declares only getters, which expose an index and a count.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class IndexPair {
    private int         index;
    private int         count;

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }
}
