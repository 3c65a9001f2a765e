/*
 * Lets horizontal drags reach child views: once a move has travelled farther sideways from the
 * down position than the system touch slop, this view stops intercepting, and otherwise
 * XListView's interception rules decide.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeToRefresh extends XListView {

    private int touchSlop;
    private float downX;
    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 判断系统为我们认为触摸事件的距离
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The x position is read from a copy of the event, and the copy is recycled right
                // after.
                MotionEvent ev2 = MotionEvent.obtain(ev);
                //记录按下时x坐标
                downX = ev2.getX();
                ev2.recycle();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts, so a purely vertical drag keeps deferring to
                // the superclass.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

}
