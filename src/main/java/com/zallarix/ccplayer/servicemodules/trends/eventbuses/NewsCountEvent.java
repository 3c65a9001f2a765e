package com.zallarix.ccplayer.servicemodules.trends.eventbuses;

/**
 * The unread count of one kind of news (3: photo wall) after the news screen read some.
 */
public class NewsCountEvent {
    private final int type;
    private final int count;

    public NewsCountEvent(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
