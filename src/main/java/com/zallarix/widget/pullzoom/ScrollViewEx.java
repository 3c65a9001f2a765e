/*
 * A ScrollView that passes each new vertical scroll position to one optional listener; setting a
 * listener replaces the previous one.
 */
package com.zallarix.widget.pullzoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical scroll position.
 */
public class ScrollViewEx extends ScrollView {

    public interface OnScrollListener {
        void onScrolled(int scrollY);
    }

    private OnScrollListener onScrollListener;

    public ScrollViewEx(Context context) {
        super(context);
    }

    public ScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new scrollY, reported after the ScrollView has updated its own state.
        if (onScrollListener != null) {
            onScrollListener.onScrolled(t);
        }
    }
}
