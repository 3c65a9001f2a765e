/*
 * Classifies the active network from ConnectivityManager into a NetworkType, and every other query
 * here compares against that one result. Each call reads the system service again through the
 * application context, so nothing is cached between calls. No active network, or one not yet
 * connected, yields NONE. Wi-Fi and mobile map to their own values and any other transport maps to
 * OTHER.
 */
package com.zallarix.lib.network.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zallarix.ccplayer.app.AppContext;

/**
 * 通过 ConnectivityManager 查看当前的网络。
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) return NetworkType.NONE;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            default:
                // Any transport other than Wi-Fi or mobile lands here and still counts as
                // connected.
                return NetworkType.OTHER;
        }
    }

    /** "WIFI", "MOBILE", "OTHER" or "NONE". */
    public static String getNetworkTypeName() {
        return getNetworkType().name();
    }

    public static boolean isAnyNetworkConnected() {
        return getNetworkType() != NetworkType.NONE;
    }

    public static boolean isConnected() {
        return isAnyNetworkConnected();
    }

    public static boolean isNetworkAvailable() {
        return isAnyNetworkConnected();
    }

    public static boolean isWifiOrMobile() {
        NetworkType type = getNetworkType();
        return type == NetworkType.WIFI || type == NetworkType.MOBILE;
    }

    public static boolean isWifi() {
        return getNetworkType() == NetworkType.WIFI;
    }

    public static boolean isMobile() {
        return getNetworkType() == NetworkType.MOBILE;
    }

    public static boolean isMobileNetwork() {
        return isMobile();
    }
}
