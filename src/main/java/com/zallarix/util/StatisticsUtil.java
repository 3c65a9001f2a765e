/*
 * Reports usage statistics to both MobclickAgent and g, and builds a JSON description of the
 * device. Pages report through paired onPageStart and onPageEnd calls, for activities or
 * fragments. Events go through onEvent or onEventValue, and both end in sendEventValue; on the
 * main thread that call is wrapped in an EventTask and handed to AppContext's executeTask.
 * Failures in the tracking calls are caught and logged instead of reaching the caller.
 */
package com.zallarix.util;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.mobstat.g;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsUtil
{
    public static final String[] categories;
    public static final String TAG;
    
    static {
        TAG = StatisticsUtil.class.getSimpleName();
        categories = new String[] { "\u52a8\u6001-\u6700\u65b0", "\u52a8\u6001-\u6700\u70ed" };
    }
    
    /**
     * Pairs the arguments as key, value, key, value. An odd trailing element is dropped, and a
     * repeated key keeps its last value. For a, 1, b: at n=0 it stores a→1, then at n=2 it sees 3
     * >= 3 and returns {a=1}. An empty or one-element array gives an empty map.
     */
    private static Map<String, String> toMap(final String... array) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        int n = 0;
        while (true) {
            if (n + 1 >= array.length) {
                return hashMap;
            }
            hashMap.put(array[n], array[n + 1]);
            n += 2;
        }
    }
    
    /**
     * Calls g.a with the debug flag and then with the key literal. Next it reads the channel name
     * from the UMENG_CHANNEL manifest meta-data and passes it, with the context, to g.
     */
    public static void initAnalytics(final Context context) {
        g.a(AppLogger.isDebugEnabled());
        g.a("YOUR_BAIDU_STAT_APP_KEY");
        if (!TextUtils.isEmpty((CharSequence)"YOUR_BAIDU_STAT_APP_KEY")) {
            final String metaData = AppInfoUtil.getMetaData(context, "UMENG_CHANNEL");
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(StatisticsUtil.TAG, "initBaiduStat channel = " + metaData);
            }
            g.a(context, metaData, true);
        }
    }
    
    public static void onEvent(final Context context, final String key) {
        // Sends a single empty string as the values, so the event map is empty and the joined
        // label is empty too.
        onEvent(context, key, "");
    }
    
    public static void onEvent(final Context context, final String key, final String... array) {
        // The value is fixed at -1 for events sent without a count.
        onEventValue(context, key, -1, array);
    }
    
    public static void onEventValue(final Context context, final String key, final int value, final String... array) {
        if (context != null) {
            // On the main thread the send is queued through executeTask rather than run here. Any
            // other thread sends directly. A null context drops the event on both paths.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                AppContext.getInstance().executeTask(new EventTask(context, key, value, array));
                return;
            }
            sendEventValue(context, key, value, array);
        }
    }
    
    // Builds a JSON string with the device's MAC address and a device id, or returns null on failure.
    public static String getDeviceInfo(final Context context) {
        try {
            final JSONObject jsonObject = new JSONObject();
            final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            String deviceId;
            // Without READ_PHONE_STATE the telephony id is skipped, and deviceId stays null so
            // that it can fall back later.
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                deviceId = telephonyManager.getDeviceId();
            }
            else {
                deviceId = null;
            }
            FileReader fileReader;
            // The MAC is read from the wlan0 interface file, and eth0 is tried only if that file
            // is missing. If both are missing, the exception reaches the outer catch and the
            // method returns null.
            try {
                fileReader = new FileReader("/sys/class/net/wlan0/address");
            }
            catch (FileNotFoundException ex) {
                fileReader = new FileReader("/sys/class/net/eth0/address");
            }
            BufferedReader bufferedReader = null;
            String mac;
            try {
                bufferedReader = new BufferedReader(fileReader, 1024);
                mac = bufferedReader.readLine();
            }
            catch (IOException ex) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logWarnWithTrace(StatisticsUtil.TAG, ex);
                }
                mac = null;
            }
            finally {
                try {
                    fileReader.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // org.json's put removes the key when the value is null, so an unreadable MAC leaves
            // mac out of the result.
            jsonObject.put("mac", mac);
            // device_id falls back in this order: telephony id, then MAC, then the ANDROID_ID
            // secure setting.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = mac;
            }
            jsonObject.put("device_id",
                    TextUtils.isEmpty(deviceId)
                    ? Settings.Secure.getString(context.getContentResolver(), "android_id") : deviceId);
            return jsonObject.toString();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Closes what onPageStart opened for the same activity and page name s: the named page, the
     * MobclickAgent pause, and the matching two g.b calls. Any Throwable is swallowed and logged
     * only when debug logging is on.
     */
    public static void onPageEnd(final BaseActivity baseActivity, final String s) {
        if (baseActivity != null) {
            try {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logInfo(StatisticsUtil.TAG, "onPageEnd " + s);
                }
                MobclickAgent.onPageEnd(s);
                MobclickAgent.onPause((Context)baseActivity);
                g.b((Context)baseActivity);
                g.b((Context)baseActivity, s);
            }
            catch (Throwable t) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logWarnWithTrace(StatisticsUtil.TAG, t);
                }
            }
        }
    }
    
    /**
     * The fragment form ends only the named page. It skips the activity-level pause and reports to
     * g through the fragment's activity.
     */
    public static void onPageEnd(final BaseFragment baseFragment, final String s) {
        if (baseFragment != null) {
            try {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logInfo(StatisticsUtil.TAG, "onPageEnd " + s);
                }
                MobclickAgent.onPageEnd(s);
                g.b(baseFragment.getActivity(), s);
            }
            catch (Throwable t) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logWarnWithTrace(StatisticsUtil.TAG, t);
                }
            }
        }
    }
    
    /**
     * Opens the named page and resumes the activity session in MobclickAgent, and makes the two
     * matching g.a calls. It should be paired with onPageEnd using the same s. Throwables are
     * swallowed.
     */
    public static void onPageStart(final BaseActivity baseActivity, final String s) {
        if (baseActivity != null) {
            try {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logInfo(StatisticsUtil.TAG, "onPageStart " + s);
                }
                MobclickAgent.onPageStart(s);
                MobclickAgent.onResume((Context)baseActivity);
                g.a((Context)baseActivity);
                g.a((Context)baseActivity, s);
            }
            catch (Throwable t) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logWarnWithTrace(StatisticsUtil.TAG, t);
                }
            }
        }
    }
    
    /**
     * The fragment form starts only the named page, with no activity-level resume, and reports to
     * g through the fragment's activity.
     */
    public static void onPageStart(final BaseFragment baseFragment, final String s) {
        if (baseFragment != null) {
            try {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logInfo(StatisticsUtil.TAG, "onPageStart " + s);
                }
                MobclickAgent.onPageStart(s);
                g.a(baseFragment.getActivity(), s);
            }
            catch (Throwable t) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logWarnWithTrace(StatisticsUtil.TAG, t);
                }
            }
        }
    }
    
    // Uses Context.checkSelfPermission via reflection on API 23+, the package manager below that.
    private static boolean hasPermission(final Context context, final String permission) {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                // The result 0 is PERMISSION_GRANTED, the same value checked in the
                // package-manager branch below.
                granted = ((Integer)Class.forName("android.content.Context").getMethod("checkSelfPermission", String.class)
                        .invoke(context, permission)).intValue() == 0;
            }
            catch (Exception ex) {
                // A failed reflective lookup leaves the permission treated as not granted.
            }
        }
        else if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == 0) {
            granted = true;
        }
        return granted;
    }
    
    /**
     * Sends the values to MobclickAgent paired into a map, and to g joined with no separator, so
     * a, 1, b, 2 becomes a1b2. An Exception in either call stops the rest and is logged. The debug
     * line afterward runs in both cases.
     */
    static void sendEventValue(final Context context, final String key, final int value, final String... array) {
        try {
            MobclickAgent.onEventValue(context, key, toMap(array), value);
            String s = "";
            for (int length = array.length, i = 0; i < length; ++i) {
                s += array[i];
            }
            g.a(context, key, s, value);
        }
        catch (Exception ex) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(StatisticsUtil.TAG, ex);
            }
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(StatisticsUtil.TAG, "onEventValue key = " + key + " value = " + value);
        }
    }
}
