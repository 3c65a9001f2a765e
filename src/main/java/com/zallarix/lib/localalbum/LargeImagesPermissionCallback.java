/*
 * Acts on the permission result for the large-image browser. A grant builds the pager, and a
 * denial closes the activity and ends the whole process.
 */
package com.zallarix.lib.localalbum;

import android.os.Process;

import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.util.AppLogger;
import com.umeng.analytics.MobclickAgent;

/**
* 大图回调
* */
class LargeImagesPermissionCallback implements PermissionCallback {
    final BrowserAlbumLargeImagesActivity activity;

    LargeImagesPermissionCallback(BrowserAlbumLargeImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionDenied() {
        activity.finish();
        // The analytics call is wrapped, so a failure there cannot stop the exit; it is logged
        // only in debug.
        try {
            MobclickAgent.onKillProcess(activity);
        } catch (Throwable th) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnWithTrace("MobClickAgent", th);
            }
        }
        // System.exit(1) follows in case killProcess returns.
        Process.killProcess(Process.myPid());
        System.exit(1);
    }

    @Override
    public void onPermissionGranted() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", activity.getClassSimpleName() + " onPermissionGranted");
        }

        //加载大图
        activity.setupPager();
    }
}
