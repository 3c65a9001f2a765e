/*
 * Gates a ScrollView's touch handling on one flag that setEnableScrolling flips. While the flag is
 * false the view neither intercepts nor consumes touches, so they go on to its children or are
 * left for its parents; scrolling from code still works.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling by touch can be turned off and on.
 */
public class DisableAndEnableScrollView extends ScrollView {

    private boolean scrollEnabled = true;

    public DisableAndEnableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScrolling(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits when disabled, so the superclass never sees the event and cannot start a
        // drag from an intercepted gesture.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled ? super.onTouchEvent(ev) : false;
    }
}
