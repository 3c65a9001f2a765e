/*
 * A vertical scroll view that leaves mostly horizontal drags to its children and never scrolls by
 * itself to bring a focused child into view.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {

    private float lastX = 0f;
    private float lastY = 0f;
    private float totalDx = 0f;
    private float totalDy = 0f;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning 0 means focus changes and child rectangle requests never move the scroll position.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN :
                lastX = ev.getX();
                lastY = ev.getY();
                totalDx = 0;
                totalDy = 0;
                break;
            case MotionEvent.ACTION_MOVE :
                final float x = ev.getX();
                final float y = ev.getY();
                final float dx = Math.abs(x - lastX);
                final float dy = Math.abs(y - lastY);
                // Movement is summed as absolute steps since DOWN, so a back-and-forth drag still
                // counts in full; moves of +10 and then -10 in x add 20 to totalDx.
                totalDx += dx;
                totalDy += dy;

                lastY = y;
                lastX = x;
                // mostly horizontal movement is left to the children
                if(totalDx > totalDy) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }


}
