/*
 * Click handler that forwards the clicked view, the position captured at bind time and the bound
 * post to the adapter's item listener. It does nothing when no listener is set.
 */
package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;

class PhotoWallClickListener implements View.OnClickListener {

    final PhotoWallAdapter adapter;
    final int position;
    final PhotoWall wall;

    PhotoWallClickListener(PhotoWallAdapter adapter, int position, PhotoWall wall) {
        this.adapter = adapter;
        this.position = position;
        this.wall = wall;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemClick(v, position, wall);
        }
    }
}
