package com.zallarix.ccplayer.servicemodules.trends.eventbuses;

public class TrendsCountEvent {

    private int count;

    /**
     * Count is stored unchecked; zero or negative values pass through.
     */
    public static TrendsCountEvent create(int count) {
        TrendsCountEvent instance = new TrendsCountEvent();
        instance.count = count;
        return instance;
    }

    public int getCount() {
        return count;
    }
}
