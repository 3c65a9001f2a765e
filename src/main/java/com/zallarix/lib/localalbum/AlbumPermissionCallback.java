/*
 * Reacts to the storage permission result for the album list activity. On grant it starts loader 0
 * with the activity as callbacks; on denial it closes the activity, tells the analytics agent the
 * process is ending, and kills the process.
 */
package com.zallarix.lib.localalbum;

import android.os.Process;

import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.util.AppLogger;
import com.umeng.analytics.MobclickAgent;

class AlbumPermissionCallback implements PermissionCallback {
    final SystemAlbumActivity2 activity;

    AlbumPermissionCallback(SystemAlbumActivity2 outerClass) {
        activity = outerClass;
    }

    @Override
    public void onPermissionDenied() {
        activity.finish();
        try {
            // A failure here is caught and only logged in debug builds, so the kill below still
            // runs.
            MobclickAgent.onKillProcess(activity);
        } catch (Throwable e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnWithTrace("MobClickAgent", e);
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(1);
    }

    @Override
    public void onPermissionGranted() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", activity.getClassSimpleName() + " onPermissionGranted");
        }
        activity.getSupportLoaderManager().initLoader(0, null, activity);
    }
}
