/*
 * Handles the two broadcasts NotificationHelper attaches to notifications. A click is dispatched
 * on PARAM_TYPE to the home or link entry point, together with whether the app is in the
 * background. A dismissal removes the notification's stored count. Any exception is logged and
 * swallowed, so a bad intent does not crash the receiver.
 */
package com.zallarix.ccplayer.notification;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.ccplayer.servicemodules.dao.NotificationDao;
import com.zallarix.util.AppLogger;

import java.util.List;

/**
 * NotificationReceiver负责解析Notification Extras参数，
 * 根据参数进行页面跳转
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * The app counts as in the foreground when any of up to 100 running tasks has one of its
     * activities on top. A list in which no task shows this package, including an empty list,
     * reports background.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isAppInBackground = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
        for (int i = 0; i < runningTaskInfos.size(); i++) {
            if (runningTaskInfos.get(i).topActivity.getPackageName().equals(context.getPackageName())) {
                isAppInBackground = false;
                break;
            }
        }
        return isAppInBackground;
    }

    public void handleChatIntent(Context context, Intent intent) {
        boolean isAppInBackground = isAppInBackground(context);
        HomeActivity.startHomeOrSplash(context, intent, isAppInBackground);
    }

    public void handleUrlIntent(Context context, Intent intent) {
        boolean isAppInBackground = isAppInBackground(context);
        HomeActivity.startYouxinHome(context, intent, isAppInBackground);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ("com.cyrovel.youxin.notification".equals(intent.getAction())) {
                int type = intent.getIntExtra("PARAM_TYPE", 0);
                switch (type) {
                    // Push (1) and chat (2) clicks go to the same handler; only their extras
                    // differ.
                    case 1:// PUSH
                    case 2:// chat
                        handleChatIntent(context, intent);
                        break;
                    case 3:
                        handleUrlIntent(context, intent);
                        break;
                    default:
                        break;
                }
            } else if ("com.cyrovel.youxin.cancelnotification".equals(intent.getAction())) {
                // The default of -1 marks a missing id, so nothing is deleted in that case.
                int notificationId = intent.getIntExtra("notificationId", -1);
                if (notificationId != -1) {
                    NotificationDao.deleteByNid(notificationId);
                }
            }
        } catch (Throwable e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(NotificationReceiver.class.getSimpleName(), e);
            }
        }
    }
}
