/*
 * Holds one int index, kept protected so that subclasses such as IndexItem can fill it from their
 * own factories.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class IndexBase {
    protected int               index;

    public static IndexBase of(int index) {
        IndexBase output = new IndexBase();
        output.index = index;
        return output;
    }

    public int getIndex() {
        return index;
    }
}
