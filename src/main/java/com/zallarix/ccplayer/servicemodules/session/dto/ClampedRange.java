/*
 * IntRange subtype whose ofRange stores start and end exactly as given, with no check that start
 * is not above end.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class ClampedRange extends IntRange {

    public static ClampedRange ofRange(int start, int end) {
        ClampedRange output = new ClampedRange();
        output.start = start;
        output.end = end;
        return output;
    }
}
