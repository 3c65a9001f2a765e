/*
 * Carries the outcome of loading one page of trends: a success flag, the page index and size, the
 * cursors before and after the page, and the items. create is the only way to build an instance,
 * and it stores each argument as given.
 */
package com.zallarix.ccplayer.servicemodules.trends.eventbuses;

import com.zallarix.ccplayer.servicemodules.trends.models.Trends;

import java.util.ArrayList;
import java.util.List;

public class TrendsPageEvent {

    private boolean success;
    private int pageIndex;
    private int pageSize;
    private String prevCursor;
    private String nextCursor;

    private List<Trends> trendsList;


    private TrendsPageEvent() {

    }

    /**
     * Arguments are stored unchecked, so the cursors and the list may be null.
     */
    public static TrendsPageEvent create(boolean success, int pageIndex, int pageSize, String prevCursor, List<Trends> trendsList, String nextCursor) {
        TrendsPageEvent instance = new TrendsPageEvent();
        instance.success = success;
        instance.pageSize = pageSize;
        instance.pageIndex = pageIndex;
        instance.prevCursor = prevCursor;
        instance.trendsList = trendsList;
        instance.nextCursor = nextCursor;
        return instance;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPrevCursor() {
        return prevCursor;
    }

    /**
     * The stored list is cast on return, so create must receive an ArrayList or null. Any other
     * List type makes this getter throw ClassCastException.
     */
    public ArrayList<Trends> getTrendsList() {
        return (ArrayList<Trends>) trendsList;
    }

}
