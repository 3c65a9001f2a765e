/*
 * Stores two ints through of, but only first can be read back, through getFirst.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class IntPairHead {
    private int         first;
    private int         second;

    public static IntPairHead of(int first, int second) {
        IntPairHead output = new IntPairHead();
        output.first = first;
        output.second = second;
        return output;
    }

    public int getFirst() {
        return first;
    }
}
