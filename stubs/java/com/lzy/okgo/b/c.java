// Stand-in for OkGo's FileCallback (com.lzy.okgo.b.c, not served): the body saved to dir/fileName.
// Subclasses override either the File or the Object form of the hooks.
package com.lzy.okgo.b;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class c extends a<Object> {
    private final String destDir;
    private final String fileName;

    public c(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        String name = fileName;
        if (name == null || name.isEmpty()) {
            name = com.lzy.okgo.f.b.a(response, response.request().url().toString());
        }
        // A null destDir throws here; OkGo's FileCallback falls back to a download folder on
        // external storage.
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new java.io.IOException("no dir " + destDir);
        File file = new File(dir, name);
        ResponseBody body = response.body();
        long total = body.contentLength();
        long done = 0;
        long start = System.currentTimeMillis();
        int shown = -1;
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Progress goes out once per whole-percent change; OkGo throttles it by elapsed
                // time instead.
                if (percent != shown) {
                    shown = percent;
                    progress(done, total, percent, done * 1000 / Math.max(1, System.currentTimeMillis() - start));
                }
            }
        } finally {
            response.close();
        }
        if (total <= 0) progress(done, done, 100, 0);
        return file;
    }

    private void progress(long done, long total, float percent, long speed) {
        com.lzy.okgo.OkGo.getInstance().getDelivery().post(() -> downloadProgress(done, total, percent, speed));
    }

    @Override
    public void onSuccess(Object file, Call call, Response response) {
        onSuccess((File) file, call, response);
    }

    public void onSuccess(File file, Call call, Response response) {
    }

    @Override
    public void onError(Object file, Call call, Response response) {
        onError((File) file, call, response);
    }

    public void onError(File file, Call call, Response response) {
    }

    @Override
    public void onCacheSuccess(Object file, Call call) {
        onCacheSuccess((File) file, call);
    }

    public void onCacheSuccess(File file, Call call) {
    }
}
