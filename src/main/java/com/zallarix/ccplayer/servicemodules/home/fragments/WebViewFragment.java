/*
 * Shows one web page under a title bar, with the url and title taken from fragment arguments.
 * newInstance stores both in a Bundle, onCreate reads them back into fields, and bindData sets up
 * the title bar and loads the url; requestData loads the same url again. Back presses and the
 * title-bar left button step back through the WebView history. The left arrow is shown or hidden
 * according to whether that history exists.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zallarix.ccplayer.base.BaseWebViewFragment;
import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

public class WebViewFragment extends BaseWebViewFragment implements HomeActivity.BackPressHandler {

    private String url;
    private String title;

    /**
     * Both values go into the arguments Bundle under the keys "url" and "title", which onCreate
     * reads back; fragment arguments survive when the system re-creates the fragment.
     */
    public static WebViewFragment newInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindData() {
        super.bindData();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        // The arrow starts hidden; onPageFinished shows it once the WebView has history to go back
        // to.
        mTitleBar.getLeftIv().setVisibility(View.GONE);
        mTitleBar.setTitle(title);
        loadUrl(url);
    }

    @Override
    public void requestData() {
        loadUrl(url);
    }

    @Override
    public void hideBody() {
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showBody() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the WebView had history and stepped back, marking the press as
     * consumed; false leaves the back press unhandled here.
     */
    @Override
    public boolean handleBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
    @Override
    public void handleLeftButtonClicked() {
        super.handleLeftButtonClicked();
        // The base handling always runs first; the WebView steps back only when it has history.
        if(webView.canGoBack()){
            webView.goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, url and title keep their default null.
        if (args != null) {
            url = args.getString("url");
            title = args.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        return rootView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 刷新结束后根据当前返回状态更新返回键状态，确保不可用状态可以被重置
        mTitleBar.setLeftImageVisible(view.canGoBack() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Shows the arrow before navigating; onPageFinished hides it again if there is no history.
        // The tapped url is loaded here, so returning true stops the WebView from loading it
        // itself.
        mTitleBar.setLeftImageVisible(View.VISIBLE);
        view.loadUrl(url);
        return true;
    }
}
