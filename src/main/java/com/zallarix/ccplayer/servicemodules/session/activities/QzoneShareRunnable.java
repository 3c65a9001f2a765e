/*
 * Shares a prepared Bundle to Qzone through the activity's Tencent instance, and the activity's
 * qqListener receives the result. If that instance is null, a toast reports the failure instead
 * and nothing is sent.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.os.Bundle;

import com.zallarix.util.AppLogger;
import com.zallarix.widget.util.ToastUtils;

class QzoneShareRunnable implements Runnable {
    final FriendFromQQWXActivity activity;
    final Bundle bundle;

    QzoneShareRunnable(FriendFromQQWXActivity activity,
            Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        if (activity.tencent != null) {
            AppLogger.logInfo("", "xm----分享到qq空间");
            activity.tencent.shareToQzone(activity, this.bundle,
                    activity.qqListener);
        } else {
            ToastUtils.showToast(activity, "mTencent为空，分享失败！");
        }
    }
}
