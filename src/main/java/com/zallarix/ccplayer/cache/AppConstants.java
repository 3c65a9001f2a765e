/*
 * Static values shared across the app: numeric codes, channel strings, a request timeout, and
 * helpers for the platform and package name. isDebugMode is fixed to false, so getAppPackageName
 * reports the running context's package whenever AppContext has an instance.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.ccplayer.app.AppContext;

import java.util.concurrent.TimeUnit;

public class AppConstants {

    public static boolean isDebugMode() {
        return false;
    }

    public static String getAppPackageName() {
        // Without an AppContext instance the fixed package name is returned, so no call is made on
        // a null context.
        if (AppContext.getInstance() == null) {
            return "com.cyrovel.youxin";
        }

        String name = "com.cyrovel.youxin";
        if (!isDebugMode()) {
            name = AppContext.getInstance().getPackageName();
        }
        return name;
    }

    public static String getPlatformName() {
        return "Android";
    }

    /**
     * 10 seconds, which is 10000 ms. This is a mutable static, so any code can change it at run
     * time.
     */
    public static long timeoutMillis = TimeUnit.SECONDS.toMillis(10);

    static public int requestCodeA = 1000;
    static public int requestCodeB = 1001;

    static public int typeOne = 1;
    static public int typeZero = 0;

    static public int stateOne = 1;
    static public int stateZero = 0;
    /** The synced stamp of a group or member row, and the off state of a group's chat switch. */
    static public int stateZeroAlt = 0;
    static public int state_0 = 0;
    /** The on state of a chat's do-not-disturb switch. */
    static public int typeOneAlt = 1;

    static public int modeZero = 0;
    static public int modeOne = 1;

    static public String channelOne = "1";
    static public String channelTwo = "2";
    static public String channelThree = "3";

    static public String appKey = "YOUR_APP_KEY";

    static public int levelOne = 1;
    static public int levelTwo = 2;
    static public int levelThree = 3;
}
