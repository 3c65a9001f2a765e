/*
 * Click listener bound to one row position of a ListViewWithoutScroll. It calls dispatchItemClick
 * with no AdapterView, the clicked view, that position and the adapter's item id for it.
 */
package com.zallarix.widget;

import android.view.View;

class ListItemClickListener implements View.OnClickListener {
    final ListViewWithoutScroll owner;
    final int position;

    ListItemClickListener(ListViewWithoutScroll owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.dispatchItemClick(null, v, position, owner.adapter.getItemId(position));
    }
}
