/*
 * Click handler for one child row of VideoCatalogAdapter. It stores the row's group and child
 * positions, and on click looks the item up again and passes it to the adapter's itemListener,
 * skipping the call when either is null.
 */
package com.zallarix.ccplayer.servicemodules.videos.adapter;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.home.models.RecommendData;

class VideoItemClickListener implements View.OnClickListener {
    final VideoCatalogAdapter adapter;
    final int groupPosition;
    final int childPosition;

    VideoItemClickListener(VideoCatalogAdapter adapter, int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View view) {
        if(adapter.itemListener != null
                && adapter.getChild(groupPosition,childPosition) != null){
            adapter.itemListener.accept((RecommendData) adapter.getChild(groupPosition,childPosition));
        }
    }
}
