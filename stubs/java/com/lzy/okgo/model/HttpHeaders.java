// Stand-in for OkGo's HttpHeaders (com.lzy.okgo.model.HttpHeaders, not served): the User-Agent the requests send.
package com.lzy.okgo.model;

import android.os.Build;

public class HttpHeaders {
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.isEmpty()) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return agent;
    }
}
