/*
 * A platform WebView that passes each scroll delta, new minus old, to a listener. It calls a
 * bottom listener on every downward step that leaves less than 5 px of page below the viewport.
 * loadUrl with headers is ignored once destroy has run.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Map;

public class ScrollWebView2 extends WebView {

	private OnScrollListener listener;
	private OnBottomListener bottomListener;
    private float scale = 1.0f;

	public interface OnScrollListener {
		void onScroll(int dx, int dy);
	}

	public interface OnBottomListener {
		void onScrollToBottom();
	}

	public ScrollWebView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollWebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollWebView2(Context context) {
		super(context);
	}

	private boolean destroyed = false;

	/**
	 * The flag is set before the base teardown, so any later loadUrl with headers is skipped.
	 */
	@Override
	public void destroy() {
		destroyed = true;
		super.destroy();
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		if (!destroyed) {
			super.loadUrl(url, additionalHttpHeaders);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScroll(l - oldl, t - oldt);

		}

        // For example, getContentHeight 1500 at getScale 1.5 gives 2250 px; with a 750 px view, a
        // scrollY above 1495 triggers the bottom callback.
        float contentHeight = getContentHeight() * getScale();
		float bottom = getHeight() + getScrollY();

		// scrolling down and within 5px of the content end
		if ((t - oldt) > 0 && (contentHeight - bottom) < 5f) {
			if (bottomListener != null) {
				bottomListener.onScrollToBottom();
			}
		}


	}

	public void setOnScrollCallBack(OnScrollListener l) {
		listener = l;
	}

	public void setOnScrollToBottomListener(OnBottomListener l) {
		bottomListener = l;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

}
