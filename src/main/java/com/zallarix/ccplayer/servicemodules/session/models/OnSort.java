package com.zallarix.ccplayer.servicemodules.session.models;

/**
 * Sort keys of a list item: the comparators read them in order 1 to 4.
 */
public interface OnSort {

    public String getSortObject1();

    public String getSortObject2();

    public String getSortObject3();

    public String getSortObject4();
}
