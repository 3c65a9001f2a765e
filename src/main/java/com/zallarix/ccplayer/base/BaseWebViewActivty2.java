/*
 * Hosts a pull-to-refresh web page inside a title-bar activity and shows an inflated empty view
 * when a load fails. findView takes the WebView from the swipe layout, registers this activity as
 * its listener, runs the initWebView hook and starts the refresh indicator. Page callbacks drive
 * the loadError flag: onPageStarted clears it, onReceivedError sets it and shows the network-error
 * view, and onPageFinished either shows that view again or hides the empty view. onPause and
 * onResume pause and resume the WebView as a pair through isOnPause, and onDestroy tears the
 * WebView down through destroyWebView.
 */
package com.zallarix.ccplayer.base;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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

public class BaseWebViewActivty2 extends TitleBarActivity implements WebViewSwipeRefreshLayout2.WebViewListener {

    protected WebViewSwipeRefreshLayout2 swipeRefreshLayout;
    protected ScrollWebView2 mWebView;
    private boolean isOnPause = false;
    /**是否允许清除和内核有关的数据*/
    private boolean bClearCache = true;
    /**
     * When true, onPause also calls pauseTimers. In WebView this pauses JavaScript timers and
     * layout for every WebView in the process, not just this one. onResume resumes the timers
     * every time.
     */
    private boolean bClearTimers = true;
    protected View emptyView;
    protected ImageView emptyIv;
    protected TextView desTv;
    protected TextView detailTv;

    /**
     * Set by onReceivedError and cleared by onPageStarted. onPageFinished reads it to choose
     * between the error view and hiding the empty view.
     */
    protected boolean loadError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hardwareAccelerate();
    }

    private void hardwareAccelerate() {

        if (Build.VERSION.SDK_INT >= 14) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        try {

            // isOnPause is set only after onPause reached a live WebView, so WebView.onResume runs
            // only to undo that earlier pause. The timers below are resumed on every resume.
            if (isOnPause) {

                if (mWebView != null) {
                    mWebView.onResume();
                }

                isOnPause = false;
            }

            if (mWebView != null) {
                mWebView.resumeTimers();
            }
        } catch (Exception e) {

            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        try {

            if (mWebView != null) {
                
                mWebView.onPause();

                if (bClearTimers) {
                    mWebView.pauseTimers();
                }

                isOnPause = true;
            }
        } catch (Exception e) {

            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    /**
     * 进行彻底的清除
     */
    public void destroyWebView() {

        ((ViewGroup)getWindow().getDecorView()).removeAllViews();
        // Everything in the window's decor view was removed just before this, so the WebView is
        // detached before it is destroyed. clearCache(true) also deletes disk cache files, and
        // setClearCache(false) keeps them. Setting mWebView to null makes the null checks in
        // onDestroy, onPause and onResume skip it afterwards.
        if (mWebView != null) {
            mWebView.destroyDrawingCache();
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.clearCache(bClearCache);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (mWebView != null) {
            destroyWebView();
        }

        isOnPause = false;
    }

    @Override
    public void init(ImageWebViewBridge imageCallback) {

    }

    @Override
    public void request(Object object, ImageWebViewBridge.ResponseCallback region) {}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        loadError = true;
        // The failing URL is handed on to the empty view's click listener.
        setEmptyTipsForException(failingUrl);
    }

    protected void loadUrl(String url) {

        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed only while the WebView has history. Otherwise the key goes to
        // the default handling.
        if ((mWebView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {

            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    public void setClearCache(boolean bClearCache) {
        this.bClearCache = bClearCache;
    }


    /***
     * 设置空界面状态--没有数据。
     */
    public void setEmptyTipsForNoData(String hint) {

        // A ViewStub can be inflated only once, because inflate replaces the stub in the layout.
        // The null check makes later calls reuse the inflated view and its three child references.
        if (emptyView == null) {

            ViewStub vs = (ViewStub) findViewById(R.id.empty_view_vs);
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

    /***
     * @param visible 显示空界面的View 或 隐藏空界面的View
     */
    protected void setEmptyViewVisible(int visible) {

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

    /***
     * 设置为没有网络的空view
     */
    public void setEmptyTipsForException(String failingUrl) {

        // Uses the same single-inflation guard as setEmptyTipsForNoData. Both methods share the
        // emptyView, emptyIv, desTv and detailTv fields.
        if (emptyView == null) {

        	ViewStub vs = (ViewStub) findViewById(R.id.empty_view_vs);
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
        
        // Each error sets a new listener that replaces the previous one, so it carries the latest
        // failing URL.
        emptyView.setOnClickListener(new WebViewActivity2ClickListener(this, failingUrl));
    }

    @Override
    protected void findView() {
        super.findView();
        // super.findView runs first so the layout is in place. The WebView is taken only after
        // this activity is registered as the listener. It is assigned before initWebView so that
        // hook can configure it, and the refresh indicator is switched on last.
        swipeRefreshLayout = (WebViewSwipeRefreshLayout2) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnWebView(this);
        mWebView = swipeRefreshLayout.getWebView();
        initWebView();
        swipeRefreshLayout.setRefreshing(true);
    }

    protected void initWebView(){

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    @Override
    public void onHideCustomView(WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void onShowCustomView(View view,WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // A failed page still reports that it finished. Checking loadError keeps the error view
        // showing instead of hiding it.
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
    protected void handleLeftButtonClicked() {
    	
    	// The title bar's left button steps back through web history first. It falls back to the
    	// default handling only when there is no history.
    	if (mWebView.canGoBack()) {
            mWebView.goBack();
       } else {
           super.handleLeftButtonClicked();
       }
    	
    }
}
