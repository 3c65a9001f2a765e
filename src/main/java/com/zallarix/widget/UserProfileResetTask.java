/*
 * Runnable that puts the default avatar into both the portrait view and the hidden head image,
 * then calls applyBlur with false.
 */
package com.zallarix.widget;

import com.cyrovel.kxzd.R;

/**
 * 重置头像
 */
class UserProfileResetTask implements Runnable {

    final UserProfileView userProfileView;

    UserProfileResetTask(UserProfileView userProfileView) {
        this.userProfileView = userProfileView;
    }

    @Override
    public void run() {
        userProfileView.portraitView.setImageResource(R.drawable.icon_default_avatar_110);
        userProfileView.invisibleHeadImage.setImageResource(R.drawable.icon_default_avatar_110);
        userProfileView.applyBlur(false);
    }
}
