/*
 * Swipe-refresh list widget whose inner list is a DragSortListView, so rows can be reordered by
 * dragging.
 */
package com.orangegangsters.github.swiperefreshlayout.library;

import android.content.Context;
import android.util.AttributeSet;

import com.zallarix.widget.xlistview.LoadMoreListView;
import com.zallarix.widget.xlistview.XListView;
import com.mobeta.android.dslv.DragSortListView;

public class SortDragSwipeRefreshLayout extends XListView {

    public SortDragSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LoadMoreListView createListView() {
        DragSortListView lv = new DragSortListView(getContext());
        // Gives the list the standard android.R.id.list id.
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    public DragSortListView getListView() {
        // The cast holds because createListView above always supplies a DragSortListView for
        // listView.
        return (DragSortListView) listView;
    }

}
