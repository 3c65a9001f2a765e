/*
 * Sets the first, second and third fields inherited from BaseEvent through its single factory, of.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class IntTriple extends BaseEvent {

    public static IntTriple of(int first, int second, int third) {
        IntTriple output = new IntTriple();
        output.first = first;
        output.second = second;
        output.third = third;
        return output;
    }
}
