/*
 * Holds three ints in the order they are passed to of, each readable through its own getter;
 * unlike IntTriple it does not extend BaseEvent, so the two types cannot be used in place of each
 * other.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class Triple {
    private int                         first;
    private int                         second;
    private int                         third;

    public static Triple of(int first, int second, int third) {
        Triple output = new Triple();
        output.first = first;
        output.second = second;
        output.third = third;
        return output;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    public int getFirst() {
        return first;
    }
}
