/*
 * Forwards a tap on a photo card to the adapter's itemListener, with the position and photo set
 * captured when the card was bound; while itemListener is null the tap does nothing.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.photowall.models.YellowPhotoSet;

class YellowPhotoClickListener implements android.view.View.OnClickListener {

    final YellowPhotoAdapter adapter;

    final int position;

    final YellowPhotoSet photoSet;

    YellowPhotoClickListener(YellowPhotoAdapter adapter, int position, YellowPhotoSet photoSet) {
        this.adapter = adapter;
        this.position = position;
        this.photoSet = photoSet;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemClick(v, position, photoSet);
        }
    }
}
