/*
 * Holds two ints, first and second, in the order they are given to of, and returns each through
 * its own getter.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class IntPair {
    private int             first;
    private int             second;

    public static IntPair of(int first, int second) {
        IntPair output = new IntPair();
        output.first = first;
        output.second = second;
        return output;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
