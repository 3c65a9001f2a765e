/*
 * Base fragment hosting a WebView inside an optional pull-to-refresh layout, with empty hooks for
 * subclasses. findView binds both views and routes pulls to onPullRefresh and onPullLoadMore;
 * bindData then configures the WebView, whose WebClient sends page-finished and navigation events
 * to onPageLoaded and shouldOverrideUrl. Network images stay blocked until a page finishes. The
 * paused flag ties onPause to onResume, and onDestroy detaches and destroys the WebView.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarFragment;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.pullwebview.PullToRefreshLayout;
import com.cyrovel.kxzd.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BasePullRefreshWebViewFragment extends TitleBarFragment {
    /**
     * Set only when onPause actually paused the WebView; cleared on resume and on destroy.
     */
    private boolean paused = false;
    protected PullToRefreshLayout refreshLayout;
    protected WebView webView;

    public class WebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Undoes the setBlockNetworkImage(true) from initWebView, so images load only after
            // the page itself has finished.
            view.getSettings().setBlockNetworkImage(false);
            BasePullRefreshWebViewFragment.this.onPageLoaded(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A true from the fragment hook consumes the navigation; otherwise the default client
            // decides.
            if (BasePullRefreshWebViewFragment.this.shouldOverrideUrl(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Forwards both pull gestures to the fragment's empty hooks, so a subclass overrides
     * onPullRefresh or onPullLoadMore to react.
     */
    public class PullListener implements PullToRefreshLayout.OnPullListener {
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            BasePullRefreshWebViewFragment.this.onPullLoadMore();
        }

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            BasePullRefreshWebViewFragment.this.onPullRefresh();
        }
    }

    private void enableHardwareAcceleration() {
        // Sets the window flag only on API 14 or newer and only while attached to an activity;
        // called from onCreate.
        if (Build.VERSION.SDK_INT >= 14 && getActivity() != null) {
            getActivity().getWindow().setFlags(16777216, 16777216);
        }
    }

    /**
     * Runs from bindData, so findView must already have found the WebView, or the first call
     * throws a NullPointerException.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        this.webView.setVisibility(View.VISIBLE);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setWebViewClient(new WebClient());
        this.webView.setBackgroundColor(ContextCompat.getColor(AppContext.getInstance(), R.color.bg_color));
        this.webView.getBackground().setAlpha(0);
        WebSettings websetting = this.webView.getSettings();

        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        // Automatic image loading is enabled only from KitKat on; below that it stays off.
        websetting.setLoadsImagesAutomatically(isKitKat);
        websetting.setBlockNetworkImage(true);
        websetting.setJavaScriptEnabled(true);
        websetting.setPluginState(WebSettings.PluginState.ON);
        websetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        websetting.setJavaScriptCanOpenWindowsAutomatically(true);
        websetting.setSupportZoom(false);
        websetting.setUseWideViewPort(false);
        websetting.setLoadWithOverviewMode(true);
        websetting.setAllowFileAccess(true);
    }

    public void onPageLoaded(WebView view, String url) {
    }

    protected void loadUrl(String url) {
        this.webView.loadUrl(url);
    }

    /**
     * Does nothing when the fragment is detached from its activity; otherwise removes the WebView
     * from its parent before tearing it down and nulls the field so later guards skip it.
     */
    public void destroyWebView() {
        if (getActivity() != null) {
            if (this.webView != null && this.webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            }
            if (this.webView != null) {
                this.webView.getSettings().setBuiltInZoomControls(true);
                this.webView.destroyDrawingCache();
                this.webView.stopLoading();
                this.webView.clearHistory();
                this.webView.removeAllViews();
                this.webView.destroy();
                this.webView = null;
            }
        }
    }

    /**
     * The command goes through loadUrl, so it runs as script only when written as a javascript:
     * URL; without a WebView it is only logged.
     */
    protected void executeJavaScript(String cmd) {
        AppLogger.logDebug("exeJavaScript", cmd);
        if (this.webView != null) {
            this.webView.loadUrl(cmd);
        }
    }

    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    @Override
    protected void bindData() {
        super.bindData();
        initWebView();
    }

    protected void onPullRefresh() {
    }

    protected void onPullLoadMore() {
    }

    /**
     * Calls refreshFinish(0) on the layout when one was found; without a layout nothing happens.
     */
    protected void startRefresh() {
        if (this.refreshLayout != null) {
            this.refreshLayout.refreshFinish(0);
        }
    }

    /**
     * Calls loadMoreFinish(0) under the same guard.
     */
    protected void stopRefresh() {
        if (this.refreshLayout != null) {
            this.refreshLayout.loadMoreFinish(0);
        }
    }

    @Override
    public void findView(View rootView) {
        super.findView(rootView);
        // The refresh layout is optional: layouts without refresh_view get no pull listener.
        this.refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        if (this.refreshLayout != null) {
            this.refreshLayout.setOnPullListener(new PullListener());
        }
        this.webView = (WebView) rootView.findViewById(R.id.webView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableHardwareAcceleration();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyWebView may set the field to null, which the guards here and in onPause and
        // onResume rely on.
        if (this.webView != null) {
            destroyWebView();
        }
        this.paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Exceptions from pausing are caught and logged only when logging is enabled, so they do
        // not leave the lifecycle call.
        try {
            if (this.webView != null) {
                this.webView.onPause();
                this.paused = true;
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Example: pause then resume calls webView.onResume once and clears the flag; a resume
            // without a prior pause skips it, but timers are resumed in both cases.
            if (this.paused) {
                if (this.webView != null) {
                    this.webView.onResume();
                }
                this.paused = false;
            }
            if (this.webView != null) {
                this.webView.resumeTimers();
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }
}
