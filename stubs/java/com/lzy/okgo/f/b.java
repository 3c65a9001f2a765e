// Stand-in for OkGo's HttpUtils (com.lzy.okgo.f.b, not served): the file name of a download.
package com.lzy.okgo.f;

import android.text.TextUtils;

import okhttp3.Response;

public class b {
    /** The name from Content-Disposition when there is a response, else the url's last path part. */
    public static String a(Response response, String url) {
        if (response != null) {
            String disposition = response.header("Content-Disposition");
            if (disposition != null) {
                int i = disposition.indexOf("filename=");
                if (i >= 0) {
                    String name = disposition.substring(i + 9).replace("\"", "").trim();
                    if (!name.isEmpty()) return name;
                }
            }
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        String name = path.substring(path.lastIndexOf('/') + 1);
        return TextUtils.isEmpty(name) ? "download_" + System.currentTimeMillis() : name;
    }
}
