package com.zallarix.ccplayer.push;

/**
 * How many pushes a shown notification (id) gathered.
 */
public class PushRecord {
    public int id;
    public int count;

    public PushRecord() {
    }

    public PushRecord(int id, int count) {
        this.id = id;
        this.count = count;
    }
}
