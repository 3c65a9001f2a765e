package com.zallarix.ccplayer.servicemodules.trends.eventbuses;

/**
 * The number of unread trend news, posted by TrendsNewsActivity as it reads or clears them.
 */
public class TrendsNewsCountEvent {
    public int count;
}
