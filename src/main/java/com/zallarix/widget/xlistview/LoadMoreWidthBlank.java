/*
 * A LoadMoreListView variant whose header is an XHeaderViewWithBlank, with its own touch handling.
 * The header grows only on downward moves while its top is not scrolled off, and this check
 * ignores pullRefreshEnabled and headerOnlyMode. Release follows the parent's three zones but
 * refreshes regardless of headerOnlyMode and always hides the footer elsewhere. Every setSelection
 * is reported to an optional listener, including the setSelection(0) that updateHeaderHeight makes
 * on each header drag step.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zallarix.util.AppLogger;

public class LoadMoreWidthBlank extends LoadMoreListView {

    public LoadMoreWidthBlank(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoadMoreWidthBlank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreWidthBlank(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    protected XHeaderView createHeaderView(Context context) {
        return new XHeaderViewWithBlank(context);
    }

    public void setHeaderHeight(int height) {
        // Sets the height directly, with no state change or scrolling.
        headerView.setVisibleHeight(height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastRawY == -1) {
            lastRawY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastRawY;
                lastRawY = ev.getRawY();

                // Unlike the parent, only downward moves grow the header, and a header scrolled
                // partly off the top does not respond.
                if (getFirstVisiblePosition() == 0 && headerView.getTop() >= 0 && deltaY > 0.0f) { // 第一项时才需要
                    float scale = 1.8f;
                    updateHeaderHeight(deltaY / scale);
                    notifyPullListener();
                } else if (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // item for loading more.
                    if (!pullLoadEnabled) {
                        // With pull-load disabled, the move still reaches ListView through
                        // superOnTouchEvent.
                        break;
                    }
                    // 防止底部不足一页时显示加载更多
                    if (totalItemCount <= 7 && !noPageCountLimit) {
                        footerView.hideContent();
                    } else {
                        footerView.show();
                    }
                    updateFooterHeight(-deltaY / 1.8f);
                }
                break;
            default:
                // reset header height
                lastRawY = -1;
                if (isHeaderRelease()) {
                    // invoke refresh
                    if (pullRefreshEnabled && headerView.getVisibleHeight() > triggerHeight) {
                        // Refreshes whenever the header is past triggerHeight, even in
                        // headerOnlyMode.
                        headerRefreshing = true;
                        headerView.setState(XHeaderView.STATE_REFRESHING);
                        refresh();
                    } else {
                        footerView.hide();
                    }
                    postHeaderReset();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // invoke load more.
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("XListView", "XListView footer view bottom margin : " + footerView.getBottomMargin());
                    }
                    if ((totalItemCount > 7 || noPageCountLimit) && pullLoadEnabled && footerView.getBottomMargin() > 80) {
                        startLoadMore();
                    }
                    if (footerView.getBottomMargin() < 80) {
                        hideFooter();
                    } else {
                        resetFooterHeight();
                    }
                } else {
                    // Unlike the parent, needHideFooter is not consulted.
                    footerView.hide();
                }
                break;
        }
        // Goes straight to ListView's handling so the parent's pull logic does not process the
        // event a second time.
        return superOnTouchEvent(ev);
    }

    public interface OnSetSelectionListener {
        void onSelection(int position);
    }

    public void setBlankHeight(int blankHeight) {
        ((XHeaderViewWithBlank) (headerView)).setBlankHeight(blankHeight);
    }

    private OnSetSelectionListener selectionListener;

    public void setOnSetSelection(OnSetSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // Called after the selection is applied, so the listener sees the list already moved.
        if (selectionListener != null) {
            selectionListener.onSelection(position);
        }
    }
}
