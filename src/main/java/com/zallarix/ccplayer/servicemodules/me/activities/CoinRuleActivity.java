/*
 * Shows the coin rule page in the base class's web view, under the currency rule title, with
 * nothing on the right of the title bar. The first load and each refresh both go through
 * loadPageWithCache, which picks the WebView cache mode from the current connection before loading
 * the URL. showBody and hideBody toggle the swipe-refresh layout that holds the page.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.base.BaseWebViewActivity;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class CoinRuleActivity extends BaseWebViewActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CoinRuleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about_rights_activity);
    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitleBarTitle(AppInfoUtil.getString(R.string.currency_rule));
        setClearCache(false);
        // The app cache lives in the app's cache directory, so a page loaded while online can be
        // shown again later without a connection.
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        loadPageWithCache(ApiUrls.getCoinRuleUrl());
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
    }

    // Without a network connection the page is served from the cache
    private void loadPageWithCache(String url) {
        if (NetworkUtils.isWifiOrMobile()) {
            // LOAD_DEFAULT follows normal HTTP caching rules when a network is available.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // LOAD_CACHE_ELSE_NETWORK uses a cached copy even if it has expired and only falls
            // back to the network on a miss.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void showBody() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBody() {
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void requestData() {
        // Goes through loadPageWithCache, so the cache mode follows the connection as it is now.
        loadPageWithCache(ApiUrls.getCoinRuleUrl());
    }
}
