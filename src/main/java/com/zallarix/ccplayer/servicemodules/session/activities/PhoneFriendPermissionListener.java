/*
 * Opens PhoneFriendActivity from FriendSearchMenuActivity once the requested permission is
 * granted. A denial leaves the user on the current screen with no message.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import com.zallarix.lib.permission.PermissionCallback;

class PhoneFriendPermissionListener implements PermissionCallback {
    final FriendSearchMenuActivity activity;

    PhoneFriendPermissionListener(FriendSearchMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        PhoneFriendActivity.startToMe(activity, PhoneFriendActivity.class);
    }

    @Override
    public void onPermissionDenied() {}
}
