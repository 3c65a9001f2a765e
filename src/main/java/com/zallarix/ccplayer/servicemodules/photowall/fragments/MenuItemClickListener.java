/*
 * Handles a tap in the long-press menu that WallActionListener builds for fragment.currentWall.
 * That menu lists report first and delete second, so position 0 opens the report screen and any
 * other position takes the delete path.
 */
package com.zallarix.ccplayer.servicemodules.photowall.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final PhotoWallFragment fragment;

    MenuItemClickListener(PhotoWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            ReportActivity.start(fragment.getActivity(), 7, fragment.currentWall.getId(), fragment.currentWall.getUid());
        } else {
            if (LoginControlActivity.redirectIfVisitor(fragment.getActivity())) {
                return;
            }
            // A wall whose upload failed is removed from the lists locally, with no server
            // request; any other wall needs confirmation first.
            if (fragment.currentWall.getState() == PhotoWall.FAIL) {
                fragment.removeWall(fragment.currentWall);
            } else {
                fragment.showCommonDialog("确定删除该照片墙？", new DeleteConfirmListener(this));
            }
        }

    }

}
