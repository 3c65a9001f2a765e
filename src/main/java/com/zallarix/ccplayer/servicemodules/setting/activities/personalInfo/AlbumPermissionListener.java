/*
 * Runs after album permission is settled. On grant it opens the system album picker with a
 * slide-from-bottom animation. On denial it does nothing.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.content.Intent;

import com.zallarix.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.lib.permission.PermissionCallback;
import com.cyrovel.kxzd.R;

class AlbumPermissionListener implements PermissionCallback {

    final PersonalInfoActivity activity;

    AlbumPermissionListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        Intent intent = SystemAlbumActivity2.createIntent(activity, 1, false, true);
        // The picked image comes back to the activity's onActivityResult with request code 2.
        activity.startActivityForResult(intent, 2);
        activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
    }


    @Override
    public void onPermissionDenied() {

    }
}
