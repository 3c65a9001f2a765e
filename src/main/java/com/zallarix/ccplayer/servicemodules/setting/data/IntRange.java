/*
 * Holds a pair of public int bounds, min and max, with no validation.
 */
package com.zallarix.ccplayer.servicemodules.setting.data;

public class IntRange {

    public int min;
    public int max;

}
