/*
 * Static helpers that read application facts (string and color resources, manifest meta-data,
 * version name and code, notification permission, foreground state) through the AppContext
 * singleton. Most methods use AppContext.getInstance() as their Context, so none of them works
 * before that singleton exists. getMetaData is the exception and uses the caller's context. The
 * version and meta-data lookups catch PackageManager.NameNotFoundException and return null or 0
 * instead of throwing.
 */
package com.zallarix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.BackgroundAndForegroundManager;
import com.zallarix.log.CrashLogSaver;

public class AppInfoUtil {

    /**
     * Resolves the id against the application context from AppContext, not an activity, so any
     * activity theme or configuration override is not applied.
     */
    public static String getString(int resId) {
        return AppContext.getInstance().getString(resId);
    }


    /**
     * Returns null when the context is null, the name is empty, the package manager or meta-data
     * bundle is missing, the key is absent, or the package lookup fails. Bundle.getString also
     * yields null when the value is not a String. For example, a manifest value of "123" is parsed
     * as an integer.
     */
    public static String getMetaData(Context context, String metaDataName) {
        if (context == null || TextUtils.isEmpty(metaDataName)) {
            return null;
        }

        String metaData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // GET_META_DATA is required; without that flag ApplicationInfo.metaData is left
                // null and every lookup would return null.
                ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    metaData = ai.metaData.getString(metaDataName);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return metaData;
    }

    /**
     * Hands the error-source label to a CrashLogSaver, which AppContext.executeTask runs, so the
     * caller does not wait for the save.
     */
    public static void logError(Throwable t, String approximateErrorSource) {
        AppContext.getInstance().executeTask(new CrashLogSaver(approximateErrorSource));
    }


    public static boolean isAppOnTop() {
        return BackgroundAndForegroundManager.getInstance().isAppOnTop();
    }


    public static int getColor(int res) {
        return ContextCompat.getColor(AppContext.getInstance(), res);
    }


    /**
     * Looks up this app's own PackageInfo with no extra flags; returns null if the lookup throws
     * NameNotFoundException.
     */
    public static String getVersionName() {
        PackageManager manager = AppContext.getInstance().getPackageManager();
        String version = null;
        try {
            PackageInfo info = manager.getPackageInfo(AppContext.getInstance().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return version;
    }


    /**
     * Same lookup as getVersionName; 0 is returned when the package lookup fails.
     */
    public static int getVersionCode() {
        PackageManager manager = AppContext.getInstance().getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(AppContext.getInstance().getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return code;
    }

    /**
     * Reports the app-wide notification setting from NotificationManagerCompat, not the state of
     * any single channel.
     */
    public static boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(AppContext.getInstance()).areNotificationsEnabled();
    }
}
