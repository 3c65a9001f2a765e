/*
 * Permission callback that, once access is granted, opens SystemAlbumActivity2 for a result with
 * request code 2 and a slide-in-from-bottom animation; a denial does nothing.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.content.Intent;

import com.zallarix.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.lib.permission.PermissionCallback;
import com.cyrovel.kxzd.R;

class OpenSystemAlbumPermission implements PermissionCallback {
    final PersonalTrendsActivity activity;

    OpenSystemAlbumPermission(PersonalTrendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        Intent intent = SystemAlbumActivity2.createIntent(activity, 9, true);
        activity.startActivityForResult(intent, 2);
        // The transition override has to follow startActivityForResult to apply to that launch.
        activity.overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    @Override
    public void onPermissionDenied() {

    }
}
