/*
 * Hosts a pull-to-refresh web page in a title-bar fragment, tracks load failures through
 * loadError, and shows an inflated empty view for errors or missing data. findView takes the
 * WebView from the swipe layout, registers this fragment as its listener and runs the initWebView
 * hook. onResume gives key focus to the fragment's root view and resumes the WebView. onPause
 * releases that focus and pauses the WebView, with isOnPause making sure WebView.onResume only
 * follows a pause done here. onDestroy destroys the WebView while an activity is attached.
 * Empty-view lookups go through rootView, so it must hold the inflated layout before any empty tip
 * is shown.
 */
package com.zallarix.ccplayer.base;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.ImageWebViewBridge;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.ScrollWebView2;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.WebViewSwipeRefreshLayout2;

public class BaseWebViewFragment extends TitleBarFragment implements WebViewSwipeRefreshLayout2.WebViewListener {
    protected WebViewSwipeRefreshLayout2 swipeRefreshLayout;
    protected ScrollWebView2 webView;
    protected View rootView;
    protected View emptyView;
    protected ImageView emptyIv;
    protected TextView desTv;
    protected TextView detailTv;

    /***
     * 是否已被暂停满足条件：等到处理完恢复事件之后，才设置为false
     */
    private boolean isOnPause = false;

    /**
     * 是否允许清除和内核有关的数据
     */
    private boolean bClearCache = true;
    /**
     * When true, onPause also calls pauseTimers, which pauses JavaScript timers for every WebView
     * in the process. onResume resumes them every time.
     */
    private boolean bClearTimers = true;
    /**
     * Set by onReceivedError and cleared by onPageStarted. onPageFinished reads it to decide
     * whether the error view stays up.
     */
    protected boolean loadError = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hardwareAccelerate();
    }

    /*** 开启硬件加速 */
    private void hardwareAccelerate() {

        // getActivity() is null when the fragment is not attached, and then no flag is set. The
        // flag applies to the whole host window, not just this fragment's views.
        if (Build.VERSION.SDK_INT >= 14 && getActivity() != null) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    /** 请求键盘焦点 */
    private void requestKeyFocus() {

        if (getView() == null) {
            return;
        }

        // The root view must be focusable in touch mode to take focus, and so receive key events
        // through the listener set below. Fragments have no onKeyDown of their own.
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new WebViewFragmentKeyListener(this));
    }

    @Override
    public void onResume() {

        super.onResume();
        // 请求焦点
        requestKeyFocus();

        try {

            // isOnPause is set only after onPause reached a live WebView, so WebView.onResume runs
            // only to undo that pause. The timers are resumed on every resume.
            if (isOnPause) {

                if (webView != null) {
                    webView.onResume();
                }

                isOnPause = false;
            }

            if (webView != null) {

                webView.resumeTimers();
            }
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        try {

            // 释放焦点
            releaseKeyFocus();

            if (webView != null) {

                webView.onPause();

                if (bClearTimers) {
                    webView.pauseTimers();
                }

                isOnPause = true;
            }
        } catch (Exception e) {

            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }

    }

    /** 释放焦点 */
    protected void releaseKeyFocus() {

        if (getView() == null) {
            return;
        }

        // Reverses requestKeyFocus so the paused fragment's root view stops taking focus. The key
        // listener stays attached and is replaced on the next resume.
        getView().setFocusable(false);
        getView().setFocusableInTouchMode(false);
        getView().clearFocus();
    }

    /** 进行彻底的清除 */
    public void destroyWebView() {

        // With no activity attached nothing is released and webView stays non-null.
        if (getActivity() == null) {
            return;
        }

        // Only the WebView is detached, from its own parent, so the fragment's other views stay in
        // place while it is destroyed.
        if (webView != null && webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        if (webView != null) {
            webView.destroyDrawingCache();
            webView.stopLoading();
            webView.clearHistory();
            // bClearCache is never changed here, so disk cache files are always removed too.
            // Nulling webView afterwards keeps the null-guarded lifecycle code from touching the
            // destroyed view.
            webView.clearCache(bClearCache);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (webView != null) {
            destroyWebView();
        }

        isOnPause = false;
    }

    @Override
    public void init(ImageWebViewBridge imageCallback) {

    }

    @Override
    public void request(Object object, ImageWebViewBridge.ResponseCallback region) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        loadError = true;
        // The failing URL is passed on to the error view's click listener.
        setEmptyTipsForException(failingUrl);
    }

    protected void loadUrl(String url) {

        webView.loadUrl(url);
    }

    protected boolean goBackIfPossible() {

        boolean goBack = false;
        // Returns true only when there was history and goBack ran, so the caller can tell whether
        // to consume the back press.
        if ((webView.canGoBack())) {
            webView.goBack();
            goBack = true;
        }
        return goBack;
    }

    /*** 设置空界面状态--没有数据。 */
    public void setEmptyTipsForNoData(String hint) {

        if (emptyView == null) {

            // rootView must already hold the inflated layout. The ViewStub inflates once, and the
            // null check reuses the result after that.
            ViewStub vs = (ViewStub) rootView.findViewById(R.id.empty_view_vs);
            emptyView = vs.inflate();
            emptyIv = (ImageView) emptyView.findViewById(R.id.iv_empty);
            desTv = (TextView) emptyView.findViewById(R.id.tv_desc);
            detailTv = (TextView) emptyView.findViewById(R.id.tv_detail);
        }

        // A null or empty hint falls back to the default no-data string.
        if (TextUtils.isEmpty(hint)) {
            hint = AppInfoUtil.getString(R.string.default_no_data_empty_tips);
        }

        emptyIv.setImageResource(R.drawable.default_empty_view);
        desTv.setText(hint);
        desTv.setVisibility(View.VISIBLE);
        detailTv.setVisibility(View.GONE);
        setEmptyViewVisible(View.VISIBLE);
    }

    /*** @param visible 显示空界面的View 或 隐藏空界面的View */
    public void setEmptyViewVisible(int visible) {

        // hideBody and showBody are empty here and can be overridden to hide or show other content
        // while the empty view is up.
        if (visible == View.VISIBLE) {
            hideBody();
        } else {
            showBody();
        }

        if (emptyView != null) {
            emptyView.setVisibility(visible);
        }
    }

    /*** 设置为没有网络的空view */
    public void setEmptyTipsForException(String failingUrl) {

        // Uses the same single-inflation guard and shared child references as
        // setEmptyTipsForNoData.
        if (emptyView == null) {
            ViewStub vs = (ViewStub) rootView.findViewById(R.id.empty_view_vs);
            emptyView = vs.inflate();
            emptyIv = (ImageView) emptyView.findViewById(R.id.iv_empty);
            desTv = (TextView) emptyView.findViewById(R.id.tv_desc);
            detailTv = (TextView) emptyView.findViewById(R.id.tv_detail);
        }

        emptyIv.setImageResource(R.drawable.icon_no_network);
        desTv.setVisibility(View.GONE);
        detailTv.setText(AppInfoUtil.getString(R.string.network_error_empty_detail));
        detailTv.setVisibility(View.VISIBLE);
        setEmptyViewVisible(View.VISIBLE);

        // Each error sets a new listener that replaces the old one and carries the latest failing
        // URL.
        emptyView.setOnClickListener(new WebViewFragmentClickListener(this, failingUrl));
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        // The WebView is assigned after this fragment is registered as the listener and before
        // initWebView, so that hook can configure it. The refresh indicator starts last.
        swipeRefreshLayout = (WebViewSwipeRefreshLayout2) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnWebView(this);
        webView = swipeRefreshLayout.getWebView();
        initWebView();
        swipeRefreshLayout.setRefreshing(true);
    }

    protected void initWebView() {

    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    @Override
    public void onHideCustomView(WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // A failed page still reports that it finished. loadError keeps the error view up instead
        // of hiding it.
        if (loadError) {
            setEmptyTipsForException(url);
        } else {
            // gone emptyview
            setEmptyViewVisible(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadError = false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    public void hideBody() {

    }

    public void showBody() {

    }

    public void requestData() {

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void handleLeftButtonClicked() {

        // The left title button steps back through web history first. It uses the default handling
        // only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.handleLeftButtonClicked();
        }

    }

}
