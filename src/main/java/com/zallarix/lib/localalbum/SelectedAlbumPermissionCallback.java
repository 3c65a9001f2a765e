/*
 * Acts on the permission result for folder browsing. A grant starts the activity's image loader,
 * and a denial closes the activity and ends the process.
 */
package com.zallarix.lib.localalbum;

import android.os.Process;

import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.util.AppLogger;
import com.umeng.analytics.MobclickAgent;

/**
* 打开文件夹权限回调
* */
class SelectedAlbumPermissionCallback implements PermissionCallback {
    final SystemAlbumSelectedActivity activity;

    SelectedAlbumPermissionCallback(SystemAlbumSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionDenied() {
        activity.finish();
        try {
            // The analytics call is wrapped, so a failure cannot prevent the exit; it is logged
            // only in debug.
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
        // restartLoader with id 0 and the activity as callbacks runs a fresh query even if loader
        // 0 already exists.
        activity.getSupportLoaderManager().restartLoader(0, null, activity);
    }
}
