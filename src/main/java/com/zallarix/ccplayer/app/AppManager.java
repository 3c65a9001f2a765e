package com.zallarix.ccplayer.app;

import com.zallarix.ccplayer.cache.AppConstants;

/**
 * Build-wide switches.
 */
public class AppManager {
    /** The account database is opened through DatabaseHelper. */
    public static boolean sIsDbHelper = true;

    public static String getApkType() {
        return AppConstants.isDebugMode() ? "debug" : "release";
    }
}
