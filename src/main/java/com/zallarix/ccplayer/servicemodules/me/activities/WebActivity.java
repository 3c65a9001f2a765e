/*
 * Opens a URL in the app's WebView with extra request headers. QQ and WeChat links are handed to
 * those apps, or the user is told to install them. Links clicked inside the page go through
 * shouldOverrideUrlLoading: http links stay in the view, the two app schemes are sent out, and
 * anything else goes to the base class. The title bar shows the URL while a page loads and the
 * page's own title once it finishes. The back key steps back through the WebView's history before
 * leaving.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseWebViewActivity;
import com.zallarix.ccplayer.cache.SocialAppIds;
import com.zallarix.ccplayer.servicemodules.shares.ThirdPartyShareActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okgo.model.HttpHeaders;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class WebActivity extends BaseWebViewActivity {
    private String url;
    /**
     * Created in bindData before super.bindData, so the WeChat checks here and in
     * shouldOverrideUrlLoading can use it.
     */
    private IWXAPI wxApi;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Without this extra, getIntentData uses true for clearTimers.
     */
    public static void start(Context context, String url, boolean clearTimers) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("clearTimers", clearTimers);
        context.startActivity(intent);
    }

    @Override
    protected void bindData() {
        // Registers with the WeChat SDK using the app's primary id, so the SDK can report whether
        // WeChat is installed.
        wxApi = WXAPIFactory.createWXAPI(this, SocialAppIds.getPrimaryAppId(), true);
        super.bindData();
        WebView webView = this.mWebView;
        webView.getSettings().setSupportZoom(true); //支持缩放
        webView.getSettings().setBuiltInZoomControls(false); //隐藏缩放按钮
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // An app link that opens its app finishes this activity. If the app is missing, a toast
        // asks the user to install it, and the activity stays open with nothing loaded.
        if (url.startsWith("mqq")) {
            if (ThirdPartyShareActivity.isQQInstalled(this)) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                finish();
            } else {
                ToastUtils.showToast("请先下载安装QQ");
            }
        } else if (url.startsWith("weixin")) {
            if (wxApi.isWXAppInstalled()) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                finish();
            } else {
                ToastUtils.showToast("请先下载安装微信");
            }
        } else {
            if (!url.startsWith("http")) {
               url = "http://"+url;
            }
            // The map starts with room for 3 entries and grows to hold all seven headers.
            Map<String, String> headers = new ArrayMap<>(3);
            headers.put("device", ApiRequests.urlEncode("android"));
            headers.put("version", AppInfoUtil.getString(R.string.app_ver_name));
            headers.put("User-Agent", HttpHeaders.getUserAgent());
            headers.put("machine", Build.BRAND);
            headers.put("versionCode", "" + AppInfoUtil.getVersionCode());
            // The app id is sent under two names, one lowercase and one camel case, both with the
            // same value.
            headers.put("appid", String.valueOf(AppContext.getAppId()));
            headers.put("appId", String.valueOf(AppContext.getAppId()));

            webView.loadUrl(url,headers);
        }
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        url = intent.getStringExtra("url");
        // Defaults to true when the extra is missing.
        setClearTimes(intent.getBooleanExtra("clearTimers", true));
    }

    @Override
    protected void handleLeftButtonClicked() {
        onBackPressed();
        // backAnim runs after onBackPressed, so the title bar button plays the exit animation as
        // well.
        backAnim();
    }

    @Override
    public void hideBody() {
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        WebView webView = this.mWebView;
        // Only the first back press of a hold moves back in history; repeated key events and a
        // page with no history go to the base handler.
        if (webView.canGoBack() && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            webView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        final String title = webView.getTitle();
        // Replaces the URL shown by onPageStarted with the page's own title.
        setTitleBarTitle(title);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        setTitleBarTitle(url);
    }

    @Override
    public void requestData() {
        loadUrl(url);
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", getClassSimpleName() + " shouldOverrideUrlLoading url = " + url);
        }
        // Returning true tells the WebView this method handled the link, which it does for http
        // and both app schemes.
        boolean result = true;
        if (url.startsWith("http")) {
            view.loadUrl(url);
        } else if (url.startsWith("mqq")) {
            if (ThirdPartyShareActivity.isQQInstalled(this)) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            } else {
                ToastUtils.showToast("请先下载安装QQ");
            }
        } else if (url.startsWith("weixin")) {
            if (wxApi.isWXAppInstalled()) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            } else {
                ToastUtils.showToast("请先下载安装微信");
            }
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }

        return result;
    }

    @Override
    public void showBody() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }
}
