package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ScrollWebView whose scroll callback reports positions (left, top) with the previous ones.
 */
public class NestedWebView extends ScrollWebView {

    /**
     * Receives the web view's scroll position on each scroll step, counted from where it was when
     * the callback was set (the top of the page when set before loading).
     */
    public abstract static class OnScrollCallBack implements ScrollWebView.OnScrollListener {
        private int left;
        private int top;

        public abstract void onScrollChanged(int left, int top, int oldLeft, int oldTop);

        @Override
        public final void onScroll(int dx, int dy) {
            int oldLeft = left;
            int oldTop = top;
            left += dx;
            top += dy;
            onScrollChanged(left, top, oldLeft, oldTop);
        }
    }

    public NestedWebView(Context context) {
        super(context);
    }

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
