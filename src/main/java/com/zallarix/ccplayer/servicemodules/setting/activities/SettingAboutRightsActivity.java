/*
 * Web view screen for the service agreement. bindData turns off the base class's cache clearing,
 * enables the web view's app cache in the app cache directory and loads the agreement page.
 * requestData reloads it with a plain loadUrl. Links followed inside the page go through the same
 * cache-mode choice as the first load. hideBody and showBody toggle the swipe refresh layout.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.os.Bundle;
import android.view.View;

import com.zallarix.ccplayer.base.BaseWebViewActivity;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;
import com.tencent.smtt.sdk.WebView;

public class SettingAboutRightsActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about_rights_activity);
    }
    
    @Override
    protected void findView() {
    	super.findView();
    	mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
    }
    
    @Override
    protected void bindData() {
    	super.bindData();
        setTitleBarTitle(AppInfoUtil.getString(R.string.youxin_service_agreement));
        // Cache settings are applied before the first load, so the initial page can already be
        // stored and reused.
        setClearCache(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        loadUrlWithCache("http://service.example/v1/agreement");
    }
    
    @Override
    public void requestData() {
        loadUrl("http://service.example/v1/agreement");
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Links clicked inside the page get the same cache mode as the first load, chosen from the
        // current connection.
        loadUrlWithCache(url);
        return false;
    }
    
    @Override
    public void hideBody() {
        swipeRefreshLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void showBody() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }
    
    private void loadUrlWithCache(String url) {
        // -1: default cache mode, 1: use cache before network
        if (NetworkUtils.isWifiOrMobile()) {
            mWebView.getSettings().setCacheMode(-1);
        } else {
            // With no Wi-Fi or mobile connection, a page stored by an earlier visit can still be
            // shown.
            mWebView.getSettings().setCacheMode(1);
        }
        mWebView.loadUrl(url);
    }
    
}
