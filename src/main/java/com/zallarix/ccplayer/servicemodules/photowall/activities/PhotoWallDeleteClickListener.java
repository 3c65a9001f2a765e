/*
 * Starts deleting the photo on the detail pager's current page. onClick closes the activity's open
 * dialog, shows a processing dialog and sends one of two delete requests. Both requests report to
 * one PhotoWallDeleteCallback bound to the same wall id.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;

class PhotoWallDeleteClickListener implements View.OnClickListener {
    final PhotoWallDetailActivity activity;

    PhotoWallDeleteClickListener(PhotoWallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        final int wallId = activity.walls.get(activity.viewPager.getCurrentItem()).getId();
        PhotoWallDeleteCallback deleteCallback = new PhotoWallDeleteCallback(this, wallId);
        activity.showProcessingDialog();
        // Super admins go through manageDelete, which also takes the owner's uid and the constant
        // 3. Other accounts use the plain delete.
        if (AppContext.getInstance().getAccount().isSuperAdmin()) {
            ApiRequests.manageDelete(activity, activity.walls.get(activity.viewPager.getCurrentItem()).getUid(), wallId, 3,  deleteCallback);
        } else {
            ApiRequests.deletePhotoWall(activity, wallId, deleteCallback);
        }
    }
}
