package com.zallarix.ccplayer.servicemodules.me.models;

/**
 * One row of the old "downloadtask" table (DownloadTaskDao), read once to migrate it to the
 * download manager. state: 0 waiting, 1 downloading, 2 finished.
 */
public class MyDownload {
    public String id;
    public int type;
    public String url;
    public long downloadSize;
    public long totalSize;
    public long progress;
    public long speed;
    public long finishTime;
    public int state;
}
