/*
 * Scroll-view variant of the pull-to-zoom container, built as a ScrollViewEx holding a vertical
 * column whose first child is the header container and whose second is the caller's content. The
 * base class grows the header when the user drags down at scroll position zero. parallax runs on
 * every scroll change and every layout and slides the zoom view down by half the scroll distance,
 * capped at the distance until the header's bottom meets titleBarBottom.
 */
package com.zallarix.widget.pullzoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A scroll view whose top header (a zoom view behind a header view) grows when pulled down at
 * the top. The zoom view moves at half speed when scrolled up, until the header's bottom meets
 * the title bar (setTitleBarBottom).
 */
public class PullToZoomScrollView extends PullToZoomBase {

    /**
     * The column is the scroll view's only child: index 0 is always the header container, index 1
     * the scroll content.
     */
    private final ScrollViewEx scrollView;
    private final LinearLayout column;
    private View zoomView;
    /**
     * Pixel distance from the top at which the parallax stops; zero keeps it going for the whole
     * header height.
     */
    private int titleBarBottom;
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new ScrollViewEx(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(column, new ScrollViewEx.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                parallax();
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while attached and removed on detach, so the tree
        // observer does not hold this view after it leaves the window.
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDetachedFromWindow();
    }

    @Override
    public View getPullRootView() {
        return scrollView;
    }

    @Override
    protected boolean isContentAtTop() {
        return scrollView.getScrollY() == 0;
    }

    /** The view that fills the header behind the header view and zooms with it. */
    public void setZoomView(View view) {
        if (zoomView != null) {
            headerContainer.removeView(zoomView);
        }
        zoomView = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Index 0 puts the zoom view beneath the header view, and MATCH_PARENT makes it fill the
        // header as the header grows.
        headerContainer.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View view) {
        // Only the child at index 1 is replaced, so the header at index 0 stays in place.
        if (column.getChildCount() > 1) {
            column.removeViewAt(1);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitleBarBottom(int bottom) {
        this.titleBarBottom = bottom;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-runs the parallax after the header height changes during a zoom.
        parallax();
    }

    void parallax() {
        if (zoomView != null) {
            // With a 600px header and titleBarBottom 150, range is 450; scrollY 200 moves the zoom
            // view down 100px, and any scrollY past 450 holds it at 225px.
            int range = Math.max(0, headerContainer.getHeight() - titleBarBottom);
            zoomView.setTranslationY(Math.min(scrollView.getScrollY(), range) / 2f);
        }
    }
}
