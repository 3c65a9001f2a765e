/*
 * Opens PhotoWallDetailActivity on the tapped photo. It passes the adapter's context, the visited
 * user's uid, the adapter's whole photo list and the photo's position.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallDetailActivity;

import java.util.ArrayList;

class VisitUserPhotoClickListener implements View.OnClickListener {

    final VisitUserActivity.PhotoWallAdapter.PhotoViewHolder container;
    final int position;

    VisitUserPhotoClickListener(VisitUserActivity.PhotoWallAdapter.PhotoViewHolder photoViewHolder, int position) {
        this.container = photoViewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The list is cast to a raw ArrayList, so the adapter's list must be an ArrayList at
        // runtime. visitUser must already be loaded.
        PhotoWallDetailActivity.launchFromUser(this.container.adapter.context, this.container.adapter.activity.visitUser.getUid(), (ArrayList) this.container.adapter.list, this.position);
    }
}
