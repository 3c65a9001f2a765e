/*
 * Adapter observer for HorizontalListView. On a change it sets dataChanged, drops the cached
 * layout and resets. On invalidation it resets the layout and also clears the recycled views. Both
 * cases end by redrawing and requesting a new layout.
 */
package com.zallarix.widget;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver {
    final HorizontalListView owner;

    HorizontalListDataObserver(HorizontalListView view) {
        this.owner = view;
    }

    @Override
    public void onChanged() {
        owner.dataChanged = true;
        owner.layoutCached = false;
        owner.resetLayout();
        owner.invalidate();
        owner.requestLayout();
    }

    @Override
    public void onInvalidated() {
        // Unlike onChanged, onInvalidated leaves dataChanged unchanged.
        owner.layoutCached = false;
        owner.resetLayout();
        owner.clearRecycled();
        owner.invalidate();
        owner.requestLayout();
    }
}
