/*
 * Reacts to the action popup on the photo detail screen. Menu id 2 opens ReportActivity for the
 * current page's wall, passing the constant 7, the wall id and the owner uid. Id 3 asks the
 * activity to delete the current wall, and other ids do nothing.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.widget.popup.ActionPopupMenu;

class PhotoWallItemClickListener implements ActionPopupMenu.ActionMenuListener {
    final PhotoWallDetailActivity activity;

    PhotoWallItemClickListener(PhotoWallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ActionPopupMenu actionPopupMenu, View anchorView, int position, int id) {
        switch (id) {
            case 2: {
                ReportActivity.start(activity, 7, activity.walls.get(activity.viewPager.getCurrentItem()).getId(), activity.walls.get(activity.viewPager.getCurrentItem()).getUid());
                break;
            }

            case 3: {
                activity.deleteCurrent();
                break;
            }
        }
    }
}
