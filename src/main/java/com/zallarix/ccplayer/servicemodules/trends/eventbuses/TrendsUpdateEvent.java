/*
 * Reports an update to a Trends item by pairing its state before and after with a SimpleResponse
 * and a src flag. The private constructor makes create the only way to build one, and the getters
 * return the stored values.
 */
package com.zallarix.ccplayer.servicemodules.trends.eventbuses;

import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.lzy.okcallback.SimpleResponse;

public class TrendsUpdateEvent {
    private boolean src;
    private Trends before;
    private Trends after;
    private SimpleResponse response;


    private TrendsUpdateEvent(){

    }

    /**
     * The trends parameter becomes the before value; nothing is copied or checked.
     */
    public static TrendsUpdateEvent create(boolean src, Trends trends, Trends after, SimpleResponse response) {
        TrendsUpdateEvent instance = new TrendsUpdateEvent();
        instance.src = src;
        instance.before = trends;
        instance.after = after;
        instance.response = response;
        return instance;
    }

    public boolean isSrc() {
        return src;
    }

    public Trends getBefore() {
        return before;
    }

    public SimpleResponse getResponse() {
        return response;
    }

    public Trends getAfter() {
        return after;
    }
}
