/*
 * IndexBase subtype whose ofIndex returns an IndexItem carrying the given index.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class IndexItem extends IndexBase {

    public static IndexItem ofIndex(int index) {
        IndexItem output = new IndexItem();
        output.index = index;
        return output;
    }
}
