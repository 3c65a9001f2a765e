package com.orangegangsters.github.swiperefreshlayout.library;

import com.zallarix.util.AppLogger;
import com.zallarix.util.WebViewBridge;

/**
 * Forwards bridge requests to the listener of a {@link WebViewLoadingHelper}.
 */
class RequestForwarder implements WebViewBridge.RequestHandler {

    /**
     * The listener is read from the helper on every request. If no listener is set, the request is
     * dropped and the callback is never called.
     */
    final WebViewLoadingHelper loadingHelper;

    RequestForwarder(WebViewLoadingHelper loadingHelper) {
        this.loadingHelper = loadingHelper;
    }

    @Override
    public void request(Object data, WebViewBridge.ResponseCallback callback) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "WebViewSwipyRefreshLayout GameStrategyDetailActivity MyWebViewClient request data = " + data);
        }

        if (loadingHelper.listener != null) {
            loadingHelper.listener.request(data, callback);
        }
    }
}
