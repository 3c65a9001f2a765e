package com.zallarix.ccplayer.servicemodules.home.events;

/**
 * Public mutable fields with no checks; they default to 0 and false.
 */
public class PageState {
    public int index;
    public int offset;
    public int count;
    public boolean refreshing;
    /** Collection events: the collection type, its id, the collected item's id and a reload flag. */
    public int type;
    public int collectId;
    public int cid;
    public boolean needRefresh;
}
