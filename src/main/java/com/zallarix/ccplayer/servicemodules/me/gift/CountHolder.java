/*
 * Plain mutable holder for a single public int count.
 */
package com.zallarix.ccplayer.servicemodules.me.gift;

public class CountHolder {
    public int count;
}
