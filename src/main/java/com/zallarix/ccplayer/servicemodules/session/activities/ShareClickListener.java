/*
 * Dispatches clicks on the share screen by view id. The two WeChat rows call shareAvatarToWx with
 * 0 for friend or 1 for circle, the QQ rows start QQ or Qzone sharing, and any other view closes
 * the activity.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

import com.cyrovel.kxzd.R;

class ShareClickListener implements View.OnClickListener {
    final FriendFromQQWXActivity activity;

    ShareClickListener(FriendFromQQWXActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_friend_rl:
                activity.shareAvatarToWx(0);
                break;
            case R.id.wx_circle_rl:
                activity.shareAvatarToWx(1);
                break;
            case R.id.qq_friend_rl:
                activity.shareToQq();
                break;
            case R.id.qq_space_rl:
                activity.shareToQzone();
                break;
            default:
                activity.finish();
                break;
        }
    }
}
