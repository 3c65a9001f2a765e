/*
 * Handles taps on the favor strip of a photo. The last cell opens the full favor list for the
 * wall, passing the wall id and favor count. Any other cell opens the profile of the user who gave
 * that favor.
 */
package com.zallarix.ccplayer.servicemodules.photowall.customviews;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallFavorsActivity;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwFavor;

class FavorItemClickListener implements AdapterView.OnItemClickListener{
    final PhotoWall wall;
    final PhotoDetailView.PhotoWallViewHolder holder;
    FavorItemClickListener(PhotoDetailView.PhotoWallViewHolder holder, PhotoWall wall){
        this.holder = holder;
        this.wall = wall;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The favor at position i is read before the last-cell check, so the list must hold at
        // least i + 1 entries even when the last cell is tapped.
        PwFavor favor = wall.getPwFavors().get(i);
        // the "more" cell opens the full list of favors
        if (this.holder.zanLayout.isLastItem(i)) {
            PhotoWallFavorsActivity.launch(
                    this.holder.detailView.getContext(),
                    1,
                    wall.getId(),
                    wall.getFavorCount());
        } else {
            VisitUserActivity.startVisitUser(holder.detailView.inflater.getContext(),
                    favor.getUid());
        }
    }
}
