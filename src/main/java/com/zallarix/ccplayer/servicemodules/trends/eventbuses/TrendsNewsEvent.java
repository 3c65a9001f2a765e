/*
 * Carries the result of loading one page of news items: a success flag, the page number and the
 * list. create stores each value as given, and the getters return them unchanged.
 */
package com.zallarix.ccplayer.servicemodules.trends.eventbuses;

import com.zallarix.ccplayer.servicemodules.trends.models.TrendsNews;

import java.util.List;

public class TrendsNewsEvent {

    private boolean success;
    private int page;
    private List<TrendsNews> newsList;

    /**
     * Private so that create is the only way to build an instance.
     */
    private TrendsNewsEvent(){

    }

    public static TrendsNewsEvent create(boolean success, int page, List<TrendsNews> newsList) {
        TrendsNewsEvent instance = new TrendsNewsEvent();
        instance.success = success;
        instance.page = page;
        instance.newsList = newsList;
        return instance;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getPage() {
        return page;
    }

    public List<TrendsNews> getNewsList() {
        return newsList;
    }
}
