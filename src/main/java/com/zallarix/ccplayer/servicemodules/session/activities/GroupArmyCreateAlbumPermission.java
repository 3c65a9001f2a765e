/*
 * Opens the local album picker from GroupArmyCreateActivity for a result once the gallery read
 * permission is granted; a denial does nothing.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.content.Intent;

import com.zallarix.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.lib.permission.PermissionCallback;
import com.cyrovel.kxzd.R;

class GroupArmyCreateAlbumPermission implements PermissionCallback {

    /*package*/ final GroupArmyCreateActivity activity;

    /*package*/ GroupArmyCreateAlbumPermission(GroupArmyCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionDenied() {
    }

    @Override
    public void onPermissionGranted() {
        Intent intent = SystemAlbumActivity2.createIntent(activity, 1, false, true);
        // The activity receives the picked album result under request code 2, so its result
        // handling has to use that code to tell it apart.
        activity.startActivityForResult(intent, 2);
        // Slides the picker in from the bottom; the 0 means no exit animation plays for the
        // current screen.
        activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
    }
}
