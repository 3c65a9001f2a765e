/*
 * Holds left, top, right and bottom edges, given to of in that order.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class RectBounds {
    private int     left;
    private int     top;
    private int     right;
    private int     bottom;

    /**
     * The four ints are positional; of(0, 0, 100, 50) stores left 0, top 0, right 100 and bottom
     * 50.
     */
    public static RectBounds of(int left, int top, int right, int bottom) {
        RectBounds output = new RectBounds();
        output.left = left;
        output.top = top;
        output.right = right;
        output.bottom = bottom;
        return output;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }
}
