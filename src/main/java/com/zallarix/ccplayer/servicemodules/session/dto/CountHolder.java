/*
 * Wraps a single int count, set by of and read back by getCount, with no setter.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class CountHolder {
    private int         count;

    public static CountHolder of(int count) {
        CountHolder output = new CountHolder();
        output.count = count;
        return output;
    }

    public int getCount() {
        return count;
    }
}
