/*
 * Long-click listener bound to one row position of a ListViewWithoutScroll. It forwards to
 * onItemLongClickListener along with the adapter's item id for that row.
 */
package com.zallarix.widget;

import android.view.View;

class ListItemLongClickListener implements View.OnLongClickListener {
    final ListViewWithoutScroll owner;
    final int position;

    ListItemLongClickListener(ListViewWithoutScroll owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // The long click counts as handled whenever a listener exists, whatever that listener
        // returns. With no listener, false lets the view's default long-click handling run.
        boolean handled = false;
        if (owner.onItemLongClickListener != null) {
            owner.onItemLongClickListener.onItemLongClick(null, v, position, owner.adapter.getItemId(position));
            handled = true;
        }
        return handled;
    }
}
