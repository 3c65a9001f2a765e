/*
 * Reacts to the result of the splash activity's permission request. On denial it finishes the
 * activity, lets the analytics agent record the process kill, then kills its own process and
 * exits. On grant it starts the splash flow.
 */
package com.zallarix.ccplayer.servicemodules;

import android.os.Process;

import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.util.AppLogger;
import com.zallarix.util.StatisticsUtil;
import com.umeng.analytics.MobclickAgent;

class PermissionListener implements PermissionCallback {

    final SplashActivity activity;

    PermissionListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionDenied() {
        activity.finish();
        try {
            MobclickAgent.onKillProcess(activity);
        } catch (Throwable e) {
            if (AppLogger.isDebugEnabled()) AppLogger.logWarnWithTrace(StatisticsUtil.TAG, e);
        }
        Process.killProcess(Process.myPid());
        System.exit(1);
    }

    @Override
    public void onPermissionGranted() {
        activity.startFlow();
    }
}
