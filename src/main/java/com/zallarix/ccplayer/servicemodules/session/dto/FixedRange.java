/*
 * IntRange subtype whose ofRange stores start and end as given, without ordering or checking them.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class FixedRange extends IntRange {

    public static FixedRange ofRange(int start, int end) {
        FixedRange output = new FixedRange();
        output.start = start;
        output.end = end;
        return output;
    }
}
