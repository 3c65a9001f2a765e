// Stand-in for Baidu Mobile Stats' StatService (named g in this build): statistics are not
// collected here; every call records nothing.
package com.baidu.mobstat;

import android.content.Context;

public final class g {
    private g() {
    }

    /** Debug logging on or off. */
    public static void a(boolean debugOn) {
    }

    /** The app key. */
    public static void a(String appKey) {
    }

    /** The channel. */
    public static void a(Context context, String channel, boolean withPreference) {
    }

    /** Activity resumed. */
    public static void a(Context context) {
    }

    /** Page start. */
    public static void a(Context context, String page) {
    }

    /** An event with its label and value. */
    public static void a(Context context, String eventId, String label, int value) {
    }

    /** Activity paused. */
    public static void b(Context context) {
    }

    /** Page end. */
    public static void b(Context context, String page) {
    }
}
