package com.orangegangsters.github.swiperefreshlayout.library;

import com.zallarix.util.AppLogger;
import com.zallarix.util.WebViewBridge;

/**
 * Forwards bridge requests to the listener of a {@link WebViewSwipeRefreshLayout3}.
 */
class RequestForwarder implements WebViewBridge.RequestHandler {

    /**
     * The listener is read from the layout on every request. If no listener is set, the request is
     * dropped and the callback is never called.
     */
    final WebViewSwipeRefreshLayout3 outer;

    RequestForwarder(WebViewSwipeRefreshLayout3 outer) {
        this.outer = outer;
    }

    @Override
    public void request(Object data, WebViewBridge.ResponseCallback callback) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "WebViewSwipyRefreshLayout GameStrategyDetailActivity MyWebViewClient request data = " + data);
        }

        if (outer.listener != null) {
            outer.listener.request(data, callback);
        }
    }
}
