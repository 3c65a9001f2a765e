package com.zallarix.ccplayer.servicemodules.trends.eventbuses;

public class TrendsDeletedEvent {

    private int trendsId;

    /**
     * The id is stored unchecked; zero or negative values pass through.
     */
    public static TrendsDeletedEvent create(int trendsId) {
        TrendsDeletedEvent instance = new TrendsDeletedEvent();
        instance.trendsId = trendsId;
        return instance;
    }

    public int getTrendsId() {
        return trendsId;
    }
}
