/*
 * Pull-to-refresh wrapper around an ExpandableGridView. The grid is built from the same XML
 * attributes and given the platform list id, and its readiness at either edge is decided by
 * AbsListViews from the first and last visible rows.
 */
package com.zallarix.lib.pullToRefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.zallarix.widget.ExpandableGridView;

public class PullToRefreshExGridView extends PullToRefreshBase<ExpandableGridView> {

    public PullToRefreshExGridView(Context context) {
        super(context);
    }

    public PullToRefreshExGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableGridView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableGridView gridView = new ExpandableGridView(context, attrs);
        // Gives the inner grid the platform list id so it can be found by that id in the
        // hierarchy.
        gridView.setId(android.R.id.list);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return AbsListViews.isAtStart(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return AbsListViews.isAtEnd(getRefreshableView());
    }
}
