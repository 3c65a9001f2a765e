/*
 * Sets up a ScrollWebView and relays its page, chrome and bridge events to one optional
 * WebViewListener. configureWebView applies the settings, and network images start blocked.
 * setListener stores the listener and installs a BridgeWebViewClient and a WebViewChromeClient, so
 * no events reach the listener until it is called. Both inner clients read the helper's listener,
 * progressBar and blockNetworkImage fields at event time, so later setter calls take effect
 * without reinstalling them. The first finished page unblocks network images, and progress events
 * drive the optional progress bar.
 */
package com.orangegangsters.github.swiperefreshlayout.library;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import com.zallarix.util.AppLogger;
import com.zallarix.util.WebViewBridge;
import com.zallarix.widget.ScrollWebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebViewLoadingHelper {

    private ProgressBar progressBar;
    
    private ScrollWebView webView;
    
    /**
     * Package-private so RequestForwarder can read it; when null, each event gets only the
     * base-class handling.
     */
    WebViewListener listener;

    // Network images stay blocked until the first page has finished loading
    private boolean blockNetworkImage = true;


    /**
     * Nothing is configured or installed here; configureWebView and setListener must be called
     * separately.
     */
    public WebViewLoadingHelper(ScrollWebView webView, ProgressBar progressBar) {

        super();

        this.webView = webView;

        this.progressBar = progressBar;
    }

    /**
     * Copies the current blockNetworkImage flag, so calling this after the first page has finished
     * leaves images unblocked rather than blocking them again.
     */
    public void configureWebView() {

        webView.setVerticalScrollBarEnabled(false);

        webView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();

        webSettings.setBlockNetworkImage(blockNetworkImage);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 不支持缩放
        webSettings.setSupportZoom(false);

        // 设置内置的缩放控件。
        webSettings.setBuiltInZoomControls(true);

        // Wide viewport off with overview mode on makes the page lay out at the view's own width.
        webSettings.setUseWideViewPort(false);

        webSettings.setLoadWithOverviewMode(true);
    }

    /**
     * The chrome client reads this field on each progress event, so a replacement applies from the
     * next event; null stops all bar updates.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setListener(WebViewListener listener) {
        // The listener must be assigned before the client is built, because the
        // BridgeWebViewClient constructor calls listener.init only when the listener is non-null.
        this.listener = listener;
        // Each call builds a new bridge client and chrome client, replacing the ones installed
        // earlier.
        this.webView.setWebViewClient(new BridgeWebViewClient(webView));

        webView.setWebChromeClient(new WebViewChromeClient());
    }

    /**
     * Each method mirrors the client event of the same name; request receives bridge messages
     * through RequestForwarder, and init receives the bridge once per setListener call.
     */
    public interface WebViewListener {

        boolean onJsAlert(WebView view, String url, String message, JsResult result);

        void onHideCustomView(IX5WebChromeClient.CustomViewCallback callback);

        void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback);

        void onReceivedTitle(WebView view, String title);

        void onProgressChanged(WebView view, int newProgress);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void request(Object data, WebViewBridge.ResponseCallback callback);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        void init(WebViewBridge webViewBridge);

    }

    public class WebViewChromeClient extends WebChromeClient  {
        
        /**
         * Set in onShowCustomView and handed back in onHideCustomView; null until a custom view
         * has been shown.
         */
        private IX5WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            
            // The alert is confirmed before the listener sees it, and true is returned whatever
            // the listener answers, so the WebView shows no dialog of its own.
            result.confirm();
            
            if (listener != null) {
                listener.onJsAlert(view, url, message, result);
            }
            
            return true;
        }
        
        @Override
        public void onHideCustomView() {
            if (listener != null) {
                listener.onHideCustomView(customViewCallback);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);

            if (AppLogger.isDebugEnabled()) {

                AppLogger.logDebug("HomeActivity", "WebViewSwipyRefreshLayout shouldOverrideUrlLoading newProgress = "
                        + newProgress);
            }

            if (progressBar != null) {

                // For example, progress 40 sets the bar to 40 and shows it, and 100 hides it.
                progressBar.setProgress(newProgress);

                // Once progress reaches 100 the bar is hidden; a later load shows it again.
                if (newProgress >= 100) {

                    progressBar.setVisibility(View.GONE);
                } else {

                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            
            if (listener != null) {
                listener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (listener != null) {
                listener.onReceivedTitle(view, title);
            }
        }

        
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // On API levels below 14 the callback is not kept, so onHideCustomView then passes
            // null to the listener.
            if (Build.VERSION.SDK_INT >= 14) {
                customViewCallback = callback;
            }
            
            if (listener != null) {
                listener.onShowCustomView(view, callback);
            }
            
            super.onShowCustomView(view, callback);

        }

    }

    /**
     * Acts as the WebView's client: it runs the JavaScript bridge and forwards page events to the
     * helper's listener.
     */
    public class BridgeWebViewClient extends WebViewBridge {


        public BridgeWebViewClient(WebView webView) {

            // The forwarder keeps this helper rather than the listener. A listener set later still
            // receives bridge requests.
            super(webView, new RequestForwarder(WebViewLoadingHelper.this), "showlargeimg_resource_cannotdelete/WebViewJavascriptBridge.js.txt");

            // Only reached with a non-null listener when setListener was given one; init then
            // receives this bridge.
            if (listener != null) {
                listener.init(this);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            if (AppLogger.isDebugEnabled()) {

                AppLogger.logDebug("HomeActivity", "WebViewSwipyRefreshLayout MyWebViewClient onPageFinished");
            }

            // A one-time switch: the first finished page clears the shared flag and allows images,
            // and later pages skip this step.
            if (blockNetworkImage) {

                blockNetworkImage = false;

                webView.getSettings().setBlockNetworkImage(blockNetworkImage);
            }
            
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            
            if (listener != null) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            
            if (listener != null) {
                listener.onReceivedSslError(view, handler, error);
            }
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (AppLogger.isDebugEnabled()) {

                AppLogger.logDebug("HomeActivity", "WebViewSwipyRefreshLayout shouldOverrideUrlLoading url = " + url);
            }

            // A listener returning true consumes the URL; otherwise, or with no listener,
            // WebViewBridge handles it.
            if (listener != null && listener.shouldOverrideUrlLoading(view, url)) {

                return true;
            }
            
            return super.shouldOverrideUrlLoading(view, url);
        }
        
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            
            // This is the helper's ScrollWebView field, not the view parameter; it records the new
            // scale on that view.
            if (webView != null) {
                webView.setScale(newScale);
            }
            
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(BridgeWebViewClient.class.getSimpleName(), "onScaleChanged oldScale = " + oldScale + " newScale = " + newScale);
            }
        }
    }
}
