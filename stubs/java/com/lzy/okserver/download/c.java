// Stand-in for OkServer's DownloadInfo (com.lzy.okserver.download.c, not served): one download task.
// State k(): 0 none, 1 waiting, 2 downloading, 3 paused, 4 finished, 5 error.
package com.lzy.okserver.download;

import java.io.File;

public class c {
    String taskKey;
    String url;
    String folder;
    String fileName;
    String filePath;
    volatile int state;
    volatile long totalLength;
    volatile float progress;
    volatile long downloadLength;
    volatile long networkSpeed;
    int hidden;
    long finishDate;
    int userId;
    volatile boolean canceled;
    com.lzy.okgo.e.f request;
    volatile com.lzy.okserver.b.a listener;

    public void a(String taskKey) { this.taskKey = taskKey; }

    public void b(String url) { this.url = url; }

    public void d(String folder) { this.folder = folder; }

    public void e(String fileName) { this.fileName = fileName; }

    public void c(String filePath) { this.filePath = filePath; }

    public void b(int state) { this.state = state; }

    public void a(long totalLength) { this.totalLength = totalLength; }

    public void a(float progress) { this.progress = progress; }

    public void b(long downloadLength) { this.downloadLength = downloadLength; }

    public void c(long networkSpeed) { this.networkSpeed = networkSpeed; }

    /** 1 keeps the task out of the download list (e.g. the app update). */
    public void c(int hidden) { this.hidden = hidden; }

    public void d(long finishDate) { this.finishDate = finishDate; }

    public void d(int userId) { this.userId = userId; }

    /** true stops a running download. */
    public void a(boolean canceled) { this.canceled = canceled; }

    public void a(com.lzy.okgo.e.f request) { this.request = request; }

    public void a(com.lzy.okserver.b.a listener) { this.listener = listener; }

    public String b() { return taskKey; }

    public String c() { return url; }

    public String d() { return filePath; }

    public String f() { return fileName; }

    public float g() { return progress; }

    public long h() { return totalLength; }

    public long i() { return downloadLength; }

    public long j() { return networkSpeed; }

    public int k() { return state; }

    public com.lzy.okgo.e.f l() { return request; }

    public com.lzy.okserver.b.a o() { return listener; }

    public long q() { return finishDate; }

    public int s() { return hidden; }

    /** The file being written; it becomes d() when the download finishes. */
    public String u() { return filePath + ".download"; }

    /** Starts the task over: the files go and the progress is cleared. */
    public void v() {
        if (filePath != null) {
            new File(filePath).delete();
            new File(u()).delete();
        }
        state = 0;
        progress = 0;
        downloadLength = 0;
        totalLength = 0;
        networkSpeed = 0;
        finishDate = 0;
    }

    /** Whether the task has to be started again: not finished, not waiting, not running. */
    public boolean w() {
        return state != 4 && state != 1 && state != 2;
    }
}
