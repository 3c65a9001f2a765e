package com.zallarix.ccplayer.servicemodules.trends.eventbuses;

public class TrendsCountEvent {

    private int trendsId;

    /**
     * The id is stored unchecked; zero or negative values pass through.
     */
    public static TrendsCountEvent create(int trendsId) {
        TrendsCountEvent instance = new TrendsCountEvent();
        instance.trendsId = trendsId;
        return instance;
    }

    public int getTrendsId() {
        return trendsId;
    }
}
