/*
 * Pull-to-refresh wrapper around a GridViewWithHeaderAndFooter. The grid is built from the
 * attributes this view was inflated with, and its edge readiness comes from the shared
 * AbsListViews checks.
 */
package com.zallarix.lib.pullToRefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.zallarix.widget.GridViewWithHeaderAndFooter;

public class PullToRefreshGridView extends PullToRefreshBase<GridViewWithHeaderAndFooter> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        GridViewWithHeaderAndFooter gridView = new GridViewWithHeaderAndFooter(context, attrs);
        // Gives the inner grid the platform list id so it can be found by that id in the
        // hierarchy.
        gridView.setId(android.R.id.list);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready at the top when nothing is shown, or when the first row sits flush below the top
        // padding.
        return AbsListViews.isAtStart(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return AbsListViews.isAtEnd(getRefreshableView());
    }
}
