/*
 * Pairs an int value with a boolean flag; both fields are public, so callers can read or change
 * them directly after of.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class IntFlagPair {
    public int          value;
    public boolean      flag;

    public static IntFlagPair of(int value, boolean flag) {
        IntFlagPair output = new IntFlagPair();
        output.value = value;
        output.flag = flag;
        return output;
    }
}
