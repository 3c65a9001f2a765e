package com.zallarix.ccplayer.servicemodules.photowall.customviews;

import android.os.Handler;
import android.os.Message;

import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;

class PhotoWallHandler extends Handler{
    final PhotoDetailView view;
    PhotoWallHandler(PhotoDetailView view){
        this.view = view;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only what == 1 with a non-null PhotoWall is handled. The stored comments and favors are
        // merged in and drawn, then fresh favors are fetched. A wall with no stored copy comes back
        // as the shown wall itself, and merging that into itself would show each comment twice.
        if(msg.what == 1){
            if (msg.obj != null) {
                PhotoWall dbData = (PhotoWall)msg.obj;
                if (dbData != view.photoWall) {
                    view.photoWall.addComment(dbData.getPwComments());
                    view.photoWall.addFavor(dbData.getPwFavors());
                }
                view.refreshView();
                this.view.reloadWall();
            }
        }
    }
}
