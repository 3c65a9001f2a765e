// Stand-in for OkServer's UploadInfo (com.lzy.okserver.c.a, not served): one upload's address and progress.
package com.lzy.okserver.c;

public class a {
    private final String url;
    private float progress;

    public a(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
