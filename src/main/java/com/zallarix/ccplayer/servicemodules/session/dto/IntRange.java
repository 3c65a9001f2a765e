/*
 * Holds a start and an end int; the fields are protected so that ClampedRange, FixedRange and
 * ActivityRefWithRange can set them in their own factories.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class IntRange {
    protected int               start;
    protected int               end;

    /**
     * No ordering is enforced, so end may be below start.
     */
    public static IntRange of(int start, int end) {
        IntRange output = new IntRange();
        output.start = start;
        output.end = end;
        return output;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
