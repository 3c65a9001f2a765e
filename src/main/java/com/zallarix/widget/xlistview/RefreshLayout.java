/*
 * Adds pull-up "load more" to a swipe-refresh container, using the first ExpandableGridView child
 * it finds after layout. onLayout locates that grid once, registers this class as its scroll
 * listener and appends the inflated footer. dispatchTouchEvent records the raw Y of each press and
 * move. On finger lift, and on every scroll callback, shouldLoadMore requires four things: the
 * last adapter row is visible, no load is running, the finger moved up at least the touch slop,
 * and loading is allowed. triggerLoad then sets loading and calls the listener, and callers end
 * the load with setLoading(false), which also clears the recorded Y values.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zallarix.widget.ExpandableGridView;
import com.cyrovel.kxzd.R;
import com.orangegangsters.github.swiperefreshlayout.library.SwipyRefreshLayout;

public class RefreshLayout extends SwipyRefreshLayout implements AbsListView.OnScrollListener {

    private View footerView;
    private ExpandableGridView listView;
    private OnLoadListener loadListener;
    private boolean loading = false;
    private boolean canLoad = true;
    private int touchSlop;
    private int downY;
    private int moveY;
    private TextView noMoreTextView;
    private ProgressFooterView progressFooterView;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's minimum distance that counts as a drag; hasPulledEnough compares the
        // upward pull against it.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated without a parent so it can be added to the grid later in getListView.
        footerView = LayoutInflater.from(context).inflate(R.layout.progress_footview, null);
        progressFooterView = (ProgressFooterView) footerView.findViewById(R.id.ly_loading);
        noMoreTextView = (TextView) footerView.findViewById(R.id.no_more_tv);
    }

    // 判断是否应该加载更多
    private boolean shouldLoadMore() {
        return isAtBottom() && !loading && hasPulledEnough() && canLoad;
    }

    // 判断是否到了最底部
    private boolean isAtBottom() {
        // For example, with 20 adapter items this is true only when the last visible position is
        // 19.
        return listView != null && listView.getAdapter() != null && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
    }

    // 判断向上移动的距离是否足够可以加载更多
    private boolean hasPulledEnough() {
        // An upward swipe makes moveY smaller than downY: a press at 900 and a move to 860 give
        // 40, which passes with a slop of 24.
        return downY - moveY >= touchSlop;
    }

    // 获取ListView对象
    private void getListView() {
        // Only the first matching child is used; if none is found, listView stays null and
        // onLayout tries again on the next layout pass.
        int childs = getChildCount();
        for (int i = 0; i < childs; ++i) {
            View childView = getChildAt(i);
            if (childView instanceof ExpandableGridView) {
                listView = (ExpandableGridView) childView;
                // 设置滚动监听器给ListView, 使得滚动的情况下也可以自动加载
                listView.setOnScrollListener(this);
                listView.addFooterView(footerView);
                break;
            }
        }
    }

    // 加载更多
    private void triggerLoad() {
        // With no listener nothing happens and loading stays false, so the same checks repeat on
        // later scrolls.
        if (loadListener != null) {
            setLoading(true); // 开始加载
            loadListener.onLoad();
        }
    }

    public void showFooterLoading(){
        progressFooterView.show();
        progressFooterView.setVisibility(View.VISIBLE);
    }

    public void hideFooterLoading(){
        progressFooterView.hide();
        progressFooterView.setVisibility(View.GONE);
        hideNoMoreText();
    }

    public void hideNoMoreText(){
        noMoreTextView.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下的时候记录Y值
                downY = (int) ev.getRawY();
                // Starting moveY at downY makes a tap with no movement count as a pull of zero.
                moveY = downY;
                break;

            case MotionEvent.ACTION_MOVE:
                // 移动时记录Y值
                moveY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // 手指抬起时判断是否加载更多
                if (shouldLoadMore()) {
                    triggerLoad();
                }
                break;
        }

        // The event is always passed on, so the parent's swipe refresh still sees every touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (listView == null) {
            getListView();
        }
    }

    /**
     * 上拉加载更多
     *
     * @param absListView ListView
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll callbacks arrive repeatedly; the loading flag set by triggerLoad keeps this to
        // one load at a time.
        if (shouldLoadMore()) {
            triggerLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    public void setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }

    /**
     * @param loading 是否是在加载中, 用来开启或者关闭更多加载进度条, 当设置为true时开始显示进度条, 设置为false时关闭进度条
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        // Before the grid has been found, only the flag changes and the footer is left alone.
        if (listView != null) {
            if (this.loading) {
                showFooterLoading();
            } else {
                // downY = 0, moveY = 0 必须要设置
                hideFooterLoading();
                // Zeroing both makes the pull distance 0, so later scroll callbacks cannot start
                // another load until a new upward drag is recorded.
                downY = moveY = 0;
            }
        }
    }

    /**
     * 设置滑动到底部触发加载时, 回调
     *
     * @param listener 接口对象
     */
    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /**
     * <p/>
     * 滑动到底部触发加载时回调
     */
    public interface OnLoadListener {
        public void onLoad();
    }
}
