/*
 * Adapts com.zallarix.util.WebViewBridge to the system WebViewClient. The constructor builds the
 * inner bridge for the given view, default handler and script asset, and the three page callbacks
 * are forwarded to it. Handlers written against this class's interfaces are wrapped by one shared
 * adapter into the inner bridge's interface, and replies travel back through the inner callback.
 */
package com.zallarix.lib.showlargeimage;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallarix.util.WebViewBridge;

/**
 * The JavaScript bridge of com.zallarix.util.WebViewBridge as a client of the system WebView:
 * the same protocol and script, the messages handled by a WebViewBridge on this view.
 */
public class ImageWebViewBridge extends WebViewClient {

    public interface ResponseCallback extends WebViewBridge.ResponseCallback {
    }

    public interface RequestHandler {
        void request(Object data, ResponseCallback callback);
    }

    private final WebViewBridge bridge;

    public ImageWebViewBridge(WebView webView, RequestHandler defaultHandler, String scriptAsset) {
        bridge = new WebViewBridge(webView, handler(defaultHandler), scriptAsset);
    }

    private static WebViewBridge.RequestHandler handler(final RequestHandler handler) {
        // A null handler stays null instead of becoming a wrapper that calls nothing; the method
        // reference hands each reply to the inner bridge's callback.
        return handler == null ? null : (data, callback) -> handler.request(data, callback::callback);
    }

    public void registerHandler(String name, RequestHandler handler) {
        bridge.registerHandler(name, handler(handler));
    }

    public void callHandler(String name, Object data, ResponseCallback callback) {
        bridge.callHandler(name, data, callback);
    }

    /** Forgets the registered handlers and the responses still awaited. */
    public void reset() {
        bridge.reset();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        bridge.onPageStarted(null, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        bridge.onPageFinished(null, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // URLs the inner bridge consumes are kept from loading; every other URL goes to the
        // default WebViewClient handling.
        return bridge.shouldOverrideUrlLoading(null, url) || super.shouldOverrideUrlLoading(view, url);
    }
}
