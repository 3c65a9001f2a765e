/*
 * Wraps a single int value that is set once through of.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class IntHolder {
    private int         value;

    public static IntHolder of(int value) {
        IntHolder output = new IntHolder();
        output.value = value;
        return output;
    }
}
