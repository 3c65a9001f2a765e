/*
 * Routes item actions from the photo wall adapter back to the fragment. A tap on the failed-state
 * view retries the upload and other taps open the detail screen. A long press builds the menu that
 * MenuItemClickListener reads by position.
 */
package com.zallarix.ccplayer.servicemodules.photowall.fragments;

import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.photowall.adapter.FooterRecyclerAdapter;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ListUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

class WallActionListener implements FooterRecyclerAdapter.OnItemActionListener<PhotoWall> {

    final PhotoWallFragment fragment;

    WallActionListener(PhotoWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position, PhotoWall data) {
        if (view.getId() == R.id.ly_state_fail) {
            fragment.sendWall(data, true);
        } else {
            fragment.onItemClick(view, position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, PhotoWall httpPhotoWall) {
        // The wall is taken from fragment.wallList by position rather than from the passed item;
        // when that gives null no menu opens.
        PhotoWall photoWall = ListUtil.getItem(fragment.wallList, position);
        if (photoWall != null) {
            ArrayList<String> mMenuItems = new ArrayList<>();
            // Super admins get report and delete, while other users get only report and only for
            // walls they do not own. A user's own wall therefore leaves the menu empty and no
            // dialog appears.
            if (AppContext.getInstance().getAccount().isPWSuperAdmin()) {
                mMenuItems.add(AppInfoUtil.getString(R.string.report));
                mMenuItems.add(AppInfoUtil.getString(R.string.delete));
            } else {
                if (AppContext.getInstance().getAccount().getUid() != photoWall.getUid()) {
                    mMenuItems.add(AppInfoUtil.getString(R.string.report));
                }
            }
            if (!mMenuItems.isEmpty()) {
                // Set before the dialog opens because the menu and delete listeners read it later.
                fragment.currentWall = photoWall;
                fragment.showMiddleDialog(mMenuItems, fragment.menuClickListener);
            }
        }
    }
}
