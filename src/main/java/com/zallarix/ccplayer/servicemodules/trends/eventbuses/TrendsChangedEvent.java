package com.zallarix.ccplayer.servicemodules.trends.eventbuses;

import com.zallarix.ccplayer.servicemodules.trends.models.Trends;

/**
 * A trend changed elsewhere (its detail screen); lists holding the same id replace their copy.
 */
public class TrendsChangedEvent {
    private Trends trends;

    public TrendsChangedEvent(Trends trends) {
        this.trends = trends;
    }

    public Trends getTrends() {
        return trends;
    }
}
