/*
 * Delete callback for the added-games grid. It makes that grid the drag source, then moves the
 * tapped item from the added adapter to the not-added adapter.
 */
package com.zallarix.widget;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.customviews.IconGridViewAdapter;

class EditCommunityDeleteListener implements IconGridViewAdapter.OnDeleteListener {
    final EditCommunityView owner;

    EditCommunityDeleteListener(EditCommunityView view) {
        this.owner = view;
    }

    @Override
    public void onDelete(int position) {
        owner.dragGrid = owner.addedGrid;
        // getChildAt indexes visible children only, so the adapter position is shifted first. For
        // example, position 7 with first visible position 4 gives child 3. An item scrolled off
        // screen yields null.
        View view = owner.addedGrid.getChildAt(position - owner.addedGrid.getFirstVisiblePosition());
        owner.moveItem(view, position, owner.addedAdapter, owner.notAddAdapter);
    }
}
