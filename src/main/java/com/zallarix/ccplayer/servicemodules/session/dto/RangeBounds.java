/*
 * Holds a min and a max int set by of; nothing checks that min is not greater than max.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class RangeBounds {
    private int         min;
    private int         max;

    public static RangeBounds of(int min, int max) {
        RangeBounds output = new RangeBounds();
        output.min = min;
        output.max = max;
        return output;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
