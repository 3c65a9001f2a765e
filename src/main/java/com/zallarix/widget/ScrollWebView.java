/*
 * A WebView built on the com.tencent.smtt.sdk WebView class. It reports each scroll delta to a
 * listener and calls a bottom listener when a downward scroll leaves less than 5 px of page below
 * the viewport. Once destroy has run, loadUrl calls with headers are ignored.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class ScrollWebView extends WebView {

    private OnScrollListener listener;
    private OnBottomListener bottomListener;
    private boolean destroyed = false;
    private float scale = 1.0f;

    public interface OnScrollListener {
        void onScroll(int dx, int dy);
    }

    public interface OnBottomListener {
        void onScrollToBottom();
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public ScrollWebView(Context context) {
        super(context);
        setup();
    }

    private void setup() {
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }

    /**
     * Checks the flag that destroy sets, so once the view is torn down a request is dropped
     * instead of being passed on.
     */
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
            // Deltas are new minus old, so dy is positive when scrolling down.
            listener.onScroll(l - oldl, t - oldt);

        }

        // The content height is multiplied by getScale to compare it with the on-screen bottom
        // edge. For example, 1000 at scale 2 gives 2000, and with an 800 px view the check passes
        // once scrollY exceeds 1195.
        float contentHeight = getContentHeight() * getScale();
        float bottom = getHeight() + getScrollY();

        // scrolling down and within 5px of the content end
        if ((t - oldt) > 0 && (contentHeight - bottom) < 5f) {
            // No flag guards this call, so it runs on every downward step taken within the last 5
            // px.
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
