/*
 * Delete button of the floor delete dialog opened by FloorMenuListener action 1: it sends
 * deleteReply for the article tId and the floor's pcId, handing that same pcId to
 * FloorDeleteCallback.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;

class FloorDeleteClickListener implements View.OnClickListener {
    final FloorMenuListener menuListener;

    FloorDeleteClickListener(FloorMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View view) {
        int pcId = this.menuListener.floorPost.getPcId();
        ApiRequests.deleteReply(this.menuListener.activity, this.menuListener.activity.tId, pcId, new FloorDeleteCallback(this, pcId));
    }
}
