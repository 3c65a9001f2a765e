/*
 * Builds its whole view tree in the constructors: a full-size FrameLayout container added to this
 * layout, with the ScrollWebView2 filling it, so moving the container also moves the page. No
 * callback reaches a listener until setOnWebView has installed the ChromeClient and BridgeClient.
 * Both inner classes read the layout's listener, progressBar and blockNetworkImage fields on each
 * call instead of copying them, so a bar given later through setProgressBar is used by the next
 * progress event. The bridge client turns off the SwipyRefreshLayout spinner on a finished page
 * and also on a load error.
 */
package com.orangegangsters.github.swiperefreshlayout.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.lib.showlargeimage.ImageWebViewBridge;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.widget.ScrollWebView2;

/**
 * The system-WebView twin of WebViewSwipeRefreshLayout: a refresh layout holding a ScrollWebView2
 * whose page events, JavaScript alerts and bridge requests all go to one WebViewListener. The
 * refresh spinner stops and the progress bar hides when a page has finished; network images stay
 * blocked until the first page has finished.
 */
public class WebViewSwipeRefreshLayout2 extends SwipyRefreshLayout {

    /**
     * The child added by initViews. setTopMargin shifts it, and the web view inside moves with it.
     */
    private FrameLayout container;
    private ScrollWebView2 webView;
    private ProgressBar progressBar;
    /**
     * Starts true, so initViews blocks network images. BridgeClient clears it on the first
     * finished page. The field belongs to the layout, so clients installed by a later setOnWebView
     * do not block images again.
     */
    private boolean blockNetworkImage = true;
    WebViewListener listener;

    public WebViewSwipeRefreshLayout2(Context context) {
        super(context);
        initViews();
    }

    public WebViewSwipeRefreshLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        container = new FrameLayout(getContext());
        // This LayoutParams is FrameLayout's, inherited through SwipyRefreshLayout. setTopMargin
        // casts back to that type.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Built with the application context, as WebViewSwipeRefreshLayout does.
        webView = new ScrollWebView2(AppContext.getInstance());
        container.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setBlockNetworkImage(blockNetworkImage);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after every measure pass and replaces the 64-dp trigger distance set by the
        // SwipyRefreshLayout constructor. Because it repeats on each measure, any distance set
        // from outside through setDistanceToTriggerSync is overwritten the next time this view is
        // measured.
        setDistanceToTriggerSync(ScreenUtil.dipToPx(30.0f));
    }

    /** Moves the page down by margin pixels, e.g. below a title bar laid over this layout. */
    public void setTopMargin(int margin) {
        // The cast holds because initViews added the container with FrameLayout.LayoutParams.
        // Setting the params again requests a new layout, so the offset appears. Example: a margin
        // of 120 puts the page's top edge 120 pixels below this layout's top.
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        params.topMargin = margin;
        container.setLayoutParams(params);
    }

    public ScrollWebView2 getWebView() {
        return webView;
    }

    public void setProgressBar(ProgressBar bar) {
        // The bar being replaced is hidden first. The chrome client updates only the current
        // field, so a bar left visible mid-load would otherwise stay on screen. A null bar is
        // allowed, and progress then goes only to the listener.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        progressBar = bar;
    }

    /**
     * Installs new clients; the listener is told the bridge through init.
     */
    public void setOnWebView(WebViewListener listener) {
        // Assigned before the clients are built, because the BridgeClient constructor reads it to
        // call init. Each call installs a fresh pair of clients. With a null listener, only the
        // progress bar, the spinner and image unblocking are handled.
        this.listener = listener;
        webView.setWebViewClient(new BridgeClient(webView));
        webView.setWebChromeClient(new ChromeClient());
    }

    public interface WebViewListener {
        void init(ImageWebViewBridge bridge);

        void request(Object data, ImageWebViewBridge.ResponseCallback callback);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        void onHideCustomView(WebChromeClient.CustomViewCallback callback);

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onProgressChanged(WebView view, int newProgress);

        boolean onJsAlert(WebView view, String url, String message, JsResult result);
    }

    private class ChromeClient extends WebChromeClient {
        /**
         * Held from onShowCustomView so that onHideCustomView can hand the same callback to the
         * listener. It is null until a custom view has been shown.
         */
        private CustomViewCallback customViewCallback;

        /** The alert is confirmed and reported; the WebView shows no dialog of its own. */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirmed before the listener runs, so the page goes on at once. The listener's
            // boolean result is not used.
            result.confirm();
            if (listener != null) {
                listener.onJsAlert(view, url, message, result);
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // At 100 the bar is hidden; below 100 it is shown. For example, progress 40 shows
                // the bar at 40, and a later load's first value under 100 brings it back.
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
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The callback is stored and no superclass handling runs here. The listener receives
            // both the view and the callback.
            customViewCallback = callback;
            if (listener != null) {
                listener.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            // Passes the last stored callback. It stays set after hiding, so a second hide without
            // a new show passes it again.
            if (listener != null) {
                listener.onHideCustomView(customViewCallback);
            }
        }
    }

    private class BridgeClient extends ImageWebViewBridge {
        BridgeClient(WebView view) {
            // The forwarder is given this layout, not the listener that is current at this moment.
            super(view, new ImageRequestForwarder(WebViewSwipeRefreshLayout2.this),
                    "showlargeimg_resource_cannotdelete/WebViewJavascriptBridge.js.txt");
            if (listener != null) {
                // init receives the bridge while it is still being constructed. It arrives only if
                // the listener was assigned before this client was built, which setOnWebView
                // ensures.
                listener.init(this);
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
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clears the pull-to-refresh spinner. SwipyRefreshLayout returns early when it is not
            // refreshing, so a page that finishes without a pull changes nothing.
            setRefreshing(false);
            if (blockNetworkImage) {
                blockNetworkImage = false;
                webView.getSettings().setBlockNetworkImage(false);
            }
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed load clears the spinner as well, so a pull that ends in an error does not
            // leave it turning. onReceivedSslError below does not clear it.
            setRefreshing(false);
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
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A true from the listener consumes the URL. A false, or no listener, leaves the
            // decision to ImageWebViewBridge's own handling.
            if (listener != null && listener.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            // Copies the new scale onto the layout's ScrollWebView2 field, not onto the view
            // argument.
            webView.setScale(newScale);
        }
    }
}
