/*
 * A ViewPager whose swipe paging can be turned off with setNoScroll. While noScroll is set, both
 * touch entry points return false, so the pager neither intercepts nor consumes drags and those go
 * to its children. setCurrentItem still changes pages in code. The setCurrentItem and scrollTo
 * overrides only delegate to ViewPager.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * <pre>
 * 说明：是否支持禁止滑动
 * </pre>
 */
public class CustomViewPager extends ViewPager {
    private boolean noScroll = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            // Returning false leaves the gesture unconsumed.
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            // Not intercepting lets child views keep horizontal drags.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置其是否能滑动换页
     *
     * @param noScroll false 能换页 true 不能换页
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
}
