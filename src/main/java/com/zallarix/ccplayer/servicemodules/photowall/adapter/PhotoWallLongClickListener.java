/*
 * Long-press handler that forwards the view, the bound position and the post to the adapter's item
 * listener.
 */
package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;

class PhotoWallLongClickListener implements View.OnLongClickListener {

    final PhotoWallAdapter adapter;
    final int position;
    final PhotoWall wall;

    PhotoWallLongClickListener(PhotoWallAdapter adapter, int position, PhotoWall wall) {
        this.adapter = adapter;
        this.position = position;
        this.wall = wall;
    }


    @Override
    public boolean onLongClick(View v) {
        // Returns true only when a listener is set, and leaves the long press unconsumed
        // otherwise.
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemLongClick(v, position, wall);
            return true;
        }
        return false;
    }
}
