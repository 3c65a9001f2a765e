/*
 * Event that carries whether a game-database download succeeded and the path of its index page,
 * which DataBaseFragment then opens.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.event;

public class DownloadResultEvent {
    public boolean success;

    public static DownloadResultEvent create(boolean success, String indexFile) {
        DownloadResultEvent event = new DownloadResultEvent();
        event.success = success;
        event.indexUrl = indexFile;
        return event;
    }

    public String indexUrl;
}
