/*
 * Decides whether an AbsListView is scrolled fully to its first or last item, for the ready checks
 * of the list-based pull views.
 */
package com.zallarix.lib.pullToRefresh.library;

import android.view.View;
import android.widget.AbsListView;

/** Edge checks shared by the list-based pull views. */
final class AbsListViews {

    private AbsListViews() {
    }

    static boolean isAtStart(AbsListView view) {
        if (view.getChildCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        // The first child must be the adapter's first item and must not be scrolled up under the
        // top padding.
        return view.getFirstVisiblePosition() == 0 && first.getTop() >= view.getPaddingTop();
    }

    static boolean isAtEnd(AbsListView view) {
        int count = view.getCount();
        // An empty adapter, or a list with no children laid out yet, counts as being at both
        // edges.
        if (count == 0 || view.getChildCount() == 0) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getLastVisiblePosition() >= count - 1 && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
