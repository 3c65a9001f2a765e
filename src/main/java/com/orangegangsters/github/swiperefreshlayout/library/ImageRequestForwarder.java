/*
 * Passes each image bridge request, after optional debug logging, to the listener held by the
 * given WebViewSwipeRefreshLayout2, reading that listener anew on every call.
 */
package com.orangegangsters.github.swiperefreshlayout.library;

import com.zallarix.lib.showlargeimage.ImageWebViewBridge;
import com.zallarix.util.AppLogger;

class ImageRequestForwarder implements ImageWebViewBridge.RequestHandler {

    final WebViewSwipeRefreshLayout2 webViewLayout;

    ImageRequestForwarder(WebViewSwipeRefreshLayout2 webViewLayout) {
        this.webViewLayout = webViewLayout;
    }

    @Override
    public void request(Object data, ImageWebViewBridge.ResponseCallback callback) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "WebViewSwipyRefreshLayout GameStrategyDetailActivity MyWebViewClient request data = " + data);
        }

        // If no listener is set, the request is dropped and the callback is never invoked.
        if (webViewLayout.listener != null) {
            webViewLayout.listener.request(data, callback);
        }
    }
}
