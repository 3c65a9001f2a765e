/*
 * Pull-to-refresh layout that hosts a ScrollWebView inside a FrameLayout added as its child. Both
 * constructors call initViews, which builds the container and web view and hands the web view to a
 * WebViewLoadingHelper. Callers then attach a listener and a progress bar through the setters,
 * which pass them on to that helper.
 */
package com.orangegangsters.github.swiperefreshlayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.widget.FlowLayout;
import com.zallarix.widget.ScrollWebView;

/**
 * 描述 : 带有下拉加载的WebView
 */
public class WebViewSwipeRefreshLayout extends SwipyRefreshLayout {

	private ScrollWebView                                  webView;
	private FrameLayout                                    container;
	private WebViewLoadingHelper.WebViewListener webViewListener;
	private ProgressBar                                    progressBar;
	private WebViewLoadingHelper loadingHelper;

	private void configureWebView() {
	}

	private void ensureContainer() {
		// Creates the container once; later calls reuse it.
		if (null == this.container) {
			this.container = new FrameLayout(getContext());
			this.container.setLayoutParams(
					new FlowLayout.LayoutParams(
							FlowLayout.LayoutParams.MATCH_PARENT,
							FlowLayout.LayoutParams.MATCH_PARENT));
			addView(this.container);
		}
	}

	protected void initViews() {
		ensureContainer();

		// The web view is built from the application context from AppContext, not from the context
		// given to the constructor.
		this.webView = new ScrollWebView(AppContext.getInstance());
		container.addView(this.webView);

		configureWebView();

		// progressBar is still null while the constructors run, so the helper starts with no bar
		// until setProgressBar is called.
		loadingHelper = new WebViewLoadingHelper(webView, progressBar);
		loadingHelper.configureWebView();
	}

	@Override
	public void setRefreshing(boolean refreshing) {

	}


	public WebViewSwipeRefreshLayout(Context context) {
		super(context);
		initViews();
	}

	public WebViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ScrollWebView getWebView() {
		return this.webView;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Passes 30dp in pixels to setDistanceToTriggerSync() on every measure pass, for example 90px at density 3.
		setDistanceToTriggerSync(ScreenUtil.dipToPx(30.0f));
	}

	public void setOnWebView(WebViewLoadingHelper.WebViewListener listener) {
		this.webViewListener = listener;
		// loadingHelper exists from construction, so this can be called any time after the
		// constructor.
		loadingHelper.setListener(listener);
	}

	public void setProgressBar(ProgressBar bar) {
		// The previous bar is hidden before the new one is handed to the helper and stored.
		// Passing null hides the old bar and leaves none.
		if (progressBar != null) progressBar.setVisibility(View.GONE);
		loadingHelper.setProgressBar(bar);
		progressBar = bar;
	}

	public void setProgressBarVisible(int visible) {
		// Takes a View visibility constant such as View.VISIBLE; it does nothing when no bar has
		// been set.
		if (progressBar != null) progressBar.setVisibility(visible);
	}

}
