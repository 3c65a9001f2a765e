// Stand-in for Umeng analytics' MobclickAgent: statistics are not collected here; every call
// records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Page, lifecycle, event, kill and sign-in hooks, all static.
 */
public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onProfileSignIn(String userId) {
    }
}
