/*
 * Grid variant of the pull-to-zoom container: setRootView places the caller's grid inside this
 * layout and adds the shared header container as its first header row, which the base class
 * stretches when the grid is dragged down at its top. setRootView must come before setAdapter and
 * setOnItemClickListener, which pass straight to the grid.
 */
package com.zallarix.widget.pullzoom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zallarix.widget.GridViewWithHeaderAndFooter;

/**
 * A grid (setRootView) whose first header row grows when pulled down at the top.
 */
public class PullToZoomGridView extends PullToZoomBase {

    private GridViewWithHeaderAndFooter gridView;

    public PullToZoomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // no zoom view here: the header row stands on a dark backdrop, as UserProfileView's without an avatar
        headerContainer.setBackgroundColor(Color.DKGRAY);
    }

    /**
     * A grid set earlier is removed first, and the new one is taken out of any other parent before
     * being added full size.
     */
    public void setRootView(GridViewWithHeaderAndFooter grid) {
        if (gridView != null) {
            removeView(gridView);
        }
        gridView = grid;
        if (grid.getParent() instanceof ViewGroup) {
            ((ViewGroup) grid.getParent()).removeView(grid);
        }
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The header container becomes the grid's header row, so it scrolls away with the grid and
        // grows when pulled.
        grid.addHeaderView(headerContainer);
    }

    @Override
    public View getPullRootView() {
        return gridView;
    }

    @Override
    protected boolean isContentAtTop() {
        // An empty grid counts as at the top; otherwise the first visible row must be position 0
        // and its top must not be above the grid's top padding.
        return gridView != null && (gridView.getChildCount() == 0
                || (gridView.getFirstVisiblePosition() == 0 && gridView.getChildAt(0).getTop() >= gridView.getPaddingTop()));
    }

    public void setAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }
}
