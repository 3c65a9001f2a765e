/*
 * Base activity for screens that show a page in a Tencent X5 WebView hosted inside a
 * WebViewSwipeRefreshLayout. findView registers this activity with the layout as its
 * WebViewListener, takes the web view from the layout, calls the initWebView hook and starts the
 * refresh indicator. The loadError flag is reset on page start and set on a load error;
 * onPageFinished reads it to decide whether the lazily inflated empty view shows a network-error
 * tip or is hidden. Pause, resume and destroy keep the web view's own lifecycle and timers in step
 * with the activity.
 */
package com.zallarix.ccplayer.base;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.WebViewBridge;
import com.zallarix.widget.ScrollWebView;
import com.zallarix.widget.swipeback.app.SwipeBackActivity;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.WebViewSwipeRefreshLayout;
import com.orangegangsters.github.swiperefreshlayout.library.WebViewLoadingHelper.WebViewListener;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

/**
 * 重写WebView交互类，请继承此类
 */
public class BaseWebViewActivity extends SwipeBackActivity implements WebViewListener {

    protected  View emptyView;
    protected ImageView emptyIv;
    protected TextView desTv,detailTv;

    protected ScrollWebView mWebView;  //webview
    protected WebViewSwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only from a pause that reached an existing web view until the next resume; onResume
     * calls mWebView.onResume only when this is set.
     */
    private boolean isOnPause = false;
    /**
     * Passed as clearCache's argument when destroyWebView tears the view down.
     */
    private boolean bClearCache = true;
    /**
     * When true, onPause also pauses the web view's timers; onResume resumes timers whatever this
     * flag says.
     */
    private boolean bClearTimers = true;
    /**
     * Reset in onPageStarted and set in onReceivedError.
     */
    protected boolean loadError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

    }

    @Override
    protected void findView() {
        super.findView();
        // The web view belongs to this refresh layout and is taken from it rather than being
        // inflated separately.
        swipeRefreshLayout = (WebViewSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnWebView(this);
        mWebView = swipeRefreshLayout.getWebView();
        initWebView();
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected void handleLeftButtonClicked() {   //这里作为处理webview导航
        // Steps back through web history first and falls back to the superclass action only when
        // there is no history left.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            super.handleLeftButtonClicked();
        }
    }

    public void hideBody(){

    }

    public void showBody(){

    }

    
    @Override
    public void init(WebViewBridge mWebViewBridge) {

    }

    protected void initWebView(){

    }

    protected void loadUrl(String url){
        // mWebView is null after destroyWebView, so calling this after onDestroy throws.
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView!=null) {
            destroyWebView();
        }
        isOnPause = false;
    }

    @Override
    public void onHideCustomView(IX5WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((mWebView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            mWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A failing load still finishes, so without the flag this callback would hide the error
        // tip that onReceivedError just showed.
        if(loadError){
            setEmptyTipsForException(url);
        }else{
            setEmptyViewVisible(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadError = false;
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
                // Set only when a web view exists, so onResume skips mWebView.onResume when the
                // pause had nothing to pause.
                isOnPause = true;
            }
        }catch (Exception e){
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        loadError = true;
        setEmptyTipsForException(failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isOnPause) {
                if (mWebView != null) {
                    mWebView.onResume();
                }
                isOnPause = false;
            }
            if (mWebView != null) {
                // Timers resume on every resume, even when no pause was recorded or bClearTimers
                // left them running.
                mWebView.resumeTimers();
            }
        }catch (Exception e){
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    @Override
    public void onShowCustomView(View view,
                                 IX5WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * Empties the window's whole decor view first, which detaches the web view from its parent. It
     * then stops loading, clears history and cache, and destroys the view; mWebView is set to null
     * so later null checks skip it.
     */
    public void destroyWebView() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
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

    /**
     * 处理网页通过JS发来的请求，结果通过callback回传
     */
    @Override
    public void request(Object data,
                        WebViewBridge.ResponseCallback callback) {
    }
    /**
     * 重新走获取数据流程
     */
    public void requestData(){

    }

    /**
     * 是否需要清理缓存 true为清理，false为不清理
     */
    public void setClearCache(boolean clearCache) {
        bClearCache = clearCache;
    }

    /**
     * 暂停时是否暂停 timers，true为暂停，false为不暂停
     */
    public void setClearTimes(boolean bClearTimers) {
        this.bClearTimers = bClearTimers;
    }

    public void setEmptyTipsForException(String failingUrl){
        // A ViewStub can be inflated only once and is removed from the layout afterwards. The
        // inflated views are therefore cached, and this null check keeps a second call from
        // looking the stub up again.
        if(emptyView==null){
            emptyView = ((ViewStub) findViewById(R.id.empty_view_vs)).inflate();
            emptyIv = (ImageView) emptyView.findViewById(R.id.iv_empty);
            desTv = (TextView) emptyView.findViewById(R.id.tv_desc);
            detailTv = (TextView) emptyView.findViewById(R.id.tv_detail);
        }
        //显示没网络的信息
        emptyIv.setImageResource(R.drawable.icon_no_network);
        desTv.setVisibility(View.GONE);
        detailTv.setVisibility(View.VISIBLE);
        detailTv.setText(AppInfoUtil.getString(R.string.network_error_empty_detail));
        setEmptyViewVisible(View.VISIBLE);
        // Each call replaces the click listener, so the listener always carries the most recent
        // failing URL.
        emptyView.setOnClickListener(new WebViewActivityClickListener(this,failingUrl));
    }

    /**
     * 没有数据，给出没有数据提示
     */
    public void setEmptyTipsForNoData(String emptyTips){
        if(emptyView==null){
            emptyView = ((ViewStub) findViewById(R.id.empty_view_vs)).inflate();
            emptyIv = (ImageView) emptyView.findViewById(R.id.iv_empty);
            desTv = (TextView) emptyView.findViewById(R.id.tv_desc);
            detailTv = (TextView) emptyView.findViewById(R.id.tv_detail);
        }

        // A null or empty tip falls back to the default no-data text.
        String desc = TextUtils.isEmpty(emptyTips) ? AppInfoUtil.getString(R.string.default_no_data_empty_tips) : emptyTips;
        emptyIv.setImageResource(R.drawable.default_empty_view);
        desTv.setText(desc);
        desTv.setVisibility(View.VISIBLE);
        detailTv.setVisibility(View.GONE);
        setEmptyViewVisible(View.VISIBLE);
    }
    /**
     * 设置空视图
     */
    protected void setEmptyViewVisible(int visibility) {
        // Showing the empty view calls the hideBody hook, and any other visibility calls showBody.
        // The hooks run even when the empty view has not been inflated yet.
        if(visibility==View.VISIBLE){
            hideBody();
        }else{
            showBody();
        }
        if(emptyView!=null){
            emptyView.setVisibility(visibility);
        }
    }
}
