// Stand-in for the Tencent browser core's IX5WebChromeClient (its full-screen view callback).
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
