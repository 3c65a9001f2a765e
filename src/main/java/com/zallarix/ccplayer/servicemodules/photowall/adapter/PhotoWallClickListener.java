package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;

class PhotoWallClickListener implements View.OnClickListener {

    final PhotoWallAdapter holder;
    final int position;
    final PhotoWall wall;

    PhotoWallClickListener(PhotoWallAdapter holder, int position, PhotoWall wall) {
        this.holder = holder;
        this.position = position;
        this.wall = wall;
    }

    @Override
    public void onClick(View v) {
        // The position is the one at bind time. Clicks are dropped when no item listener is set.
        if (holder.itemListener != null) {
            holder.itemListener.onItemClick(v, position, wall);
        }
    }
}
