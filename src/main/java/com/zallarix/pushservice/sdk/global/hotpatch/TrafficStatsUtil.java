/*
 * Measures how many bytes this app's uid sends and receives over named intervals and keeps the
 * results in the "trafficStats" SharedPreferences file. start records the wall-clock time and the
 * uid's transmit and receive byte counters under a key in an in-memory table. end adds the same
 * readings, appends the finished record to the key's stored JSON array and adds the key to the
 * stored key list. getLog reads every stored key back and builds a report with per-key totals and
 * one line per record, and clear empties the stored data.
 */
package com.zallarix.pushservice.sdk.global.hotpatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficStatsUtil {
    /**
     * Holds the start readings per key until end runs; created lazily by init and shared by all
     * callers of this class.
     */
    private static Hashtable<String, JSONObject> m_cacheDatas = null;

    public static void clear(Context ctx) {
        init(ctx);

        if (m_cacheDatas != null) {
            // Each listed key has its data array overwritten with an empty array, then the key
            // list itself is stored as an empty array.
            List<String> keys = readKeysFromSP(ctx);
            for (String key : keys) {
                writeDataToSP(ctx, key, null);
            }
            writeKeysToSP(ctx, null);
            log("clear");
        }
    }

    public static void end(Context ctx, String key) {
        init(ctx);
        // end does nothing unless start ran for the same key in this process, because the start
        // readings live only in m_cacheDatas.
        if (ctx == null || key == null || m_cacheDatas == null || !m_cacheDatas.containsKey(key)) {
            return;
        }

        log("end, key=" + key);

        try {
            // The start entry stays in the table after end, so a second end for the same key
            // appends another record measured from the same start.
            JSONObject val = m_cacheDatas.get(key);
            val.put("edTime", System.currentTimeMillis());
            val.put("edStatS", getTrafficStats(ctx, true));
            val.put("edStatR", getTrafficStats(ctx, false));

            List<String> keys = TrafficStatsUtil.readKeysFromSP(ctx);
            if (!keys.contains(key)) {
                keys.add(key);
                TrafficStatsUtil.writeKeysToSP(ctx, keys);
            }

            JSONArray arr = TrafficStatsUtil.readDataFromSP(ctx, key);
            // Appending at index arr.length() puts the record after any earlier ones, so each key
            // keeps one record per start/end pair.
            arr.put(arr.length(), val);
            TrafficStatsUtil.writeDataToSP(ctx, key, arr);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLog(Context ctx) {
        init(ctx);

        if (ctx == null) {
            return "";
        }

        StringBuilder totalCountStat = new StringBuilder();
        List<String> keys = readKeysFromSP(ctx);
        for (String key : keys) {
            JSONArray arr = readDataFromSP(ctx, key);

            long uidTC = 0;
            long aveD = 0;
            long aveU = 0;
            try {
                StringBuilder text = new StringBuilder();
                // A record that cannot be read as a JSONObject throws out of this loop, and the
                // catch then drops the whole section for this key from the report.
                for (int i = 0; i < arr.length(); ++i) {
                    JSONObject cacheData = arr.getJSONObject(i);
                    Data data = new Data(cacheData);
                    // Totals add each record's duration and byte deltas; a record with a zero
                    // counter adds 0 bytes (see getDataDown) but still adds its duration.
                    uidTC += data.getTimeOffset();
                    aveD += data.getDataDown();
                    aveU += data.getDataUpload();
                    text.append("[" + (i + 1) + "] " + data.toString() + "\n");
                }
                totalCountStat.append("----------- " + key + " ------------\n");
                totalCountStat.append("次数：" + arr.length()
                        + ", 总时间：" + toReadableTime(uidTC)
                        + ", 总下载量：" + toReadableData(aveD)
                        + ", 总上传量：" + toReadableData(aveU)
                        + "\n" + text.toString() + "\n\n");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return totalCountStat.toString();
    }

    private static SharedPreferences getSpInstance(Context ctx) {
        // MODE_MULTI_PROCESS is passed so reads in one process can pick up what another process
        // committed to the same file.
        return ctx.getSharedPreferences("trafficStats", Context.MODE_MULTI_PROCESS);
    }

    private static long getTrafficStats(Context ctx, boolean isUp) {
        long ret = 0;
        try {
            // The counters are looked up by the app's uid; on any failure the reading is 0, which
            // Data later treats as a missing value.
            int appUid = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0).uid;
            ret = isUp ? TrafficStats.getUidTxBytes(appUid) : TrafficStats.getUidRxBytes(appUid);
        } catch (Exception ignored) {
        }
        return ret;
    }

    private static void init(Context ctx) {
        if (m_cacheDatas == null) {
            m_cacheDatas = new Hashtable<String, JSONObject>();
        }
    }

    public static void log(Context ctx) {
        String s = getLog(ctx);
        log(s);
    }

    private static void log(String d) {
        if (!TextUtils.isEmpty(d)) {
            // Splitting on newlines makes each report line its own logcat entry.
            String[] ds = d.split("\n");
            for (String s : ds) {
                Log.d("TrafficStatsUtil", s);
            }
        }
    }

    private static JSONArray readDataFromSP(Context ctx, String key) {
        JSONArray ret = new JSONArray();

        if (TextUtils.isEmpty(key)) {
            return ret;
        }

        // Record arrays are stored under "data_" plus the key, so they do not clash with the
        // "keys" entry; a missing or unparsable value yields an empty array.
        key = "data_" + key;
        SharedPreferences sp = getSpInstance(ctx);
        String content = sp.getString(key, null);
        if (!TextUtils.isEmpty(content)) {
            try {
                ret = new JSONArray(content);
            } catch (Exception e) {
            }
        }

        return ret;
    }

    private static List<String> readKeysFromSP(Context ctx) {
        List<String> ret = new LinkedList<String>();

        try {
            SharedPreferences sp = getSpInstance(ctx);
            String str = sp.getString("keys", null);

            log("readKeysFromSP, str=" + str);
            if (!TextUtils.isEmpty(str)) {
                // If reading fails partway, the names read before the failure are kept and the
                // exception is swallowed.
                JSONArray arr = new JSONArray(str);
                for (int i = 0; i < arr.length(); ++i) {
                    String s = arr.getString(i);
                    ret.add(s);
                }
            }
        } catch (Exception e) {
        }

        return ret;
    }

    public static void start(Context ctx, String key) {
        init(ctx);
        if (ctx == null || key == null || m_cacheDatas == null) {
            return;
        }

        log("start, key=" + key);
        // A new start replaces any earlier unfinished start for the same key.
        m_cacheDatas.remove(key);

        try {
            JSONObject val = new JSONObject();
            val.put("stTime", System.currentTimeMillis());
            // stStatS/edStatS hold transmitted bytes and stStatR/edStatR received bytes, since
            // getTrafficStats is called with isUp true and then false.
            val.put("stStatS", getTrafficStats(ctx, true));
            val.put("stStatR", getTrafficStats(ctx, false));
            m_cacheDatas.put(key, val);

        } catch (Exception e) {
        }
    }

    private static String toReadableData(double d) {
        String ret = "";
        try {
            // Example: 1536 is not below 1024, but 1536/1024 = 1.5 is, giving "1.50KB"; 3145728 is
            // divided twice to give "3.00MB". Values under 1024 print through double
            // concatenation, so 512 gives "512.0B".
            if (d < 1024) {
                ret = d + "B";
            } else if ((d /= 1024) < 1024) {
                ret = String.format("%.2fKB", d);
            } else {
                d /= 1024;
                ret = String.format("%.2fMB", d);
            }
        } catch (Exception ignored) {
            return d + "B";
        }

        return ret;
    }

    private static String toReadableTime(double ms) {
        String ret = "";
        try {
            // Each branch divides ms in place before its test, so later tests see the already
            // scaled value. Example: 90000 ms becomes 90 s (not under 60), then 1.5 min, giving
            // "1.50min".
            if (ms < 1000) {
                ret = ms + "ms";
            } else if ((ms /= 1000) < 60) {
                ret = String.format("%.3fs", ms);
            } else if ((ms /= 60) < 60) {
                ret = String.format("%.2fmin", ms);
            } else if ((ms /= 60) < 24) {
                ret = String.format("%.3fh", ms);
            } else {
                ms /= 24;
                ret = String.format("%.3fday", ms);
            }
        } catch (Exception ignored) {
            return ms + "ms";
        }

        return ret;
    }

    private static void writeDataToSP(Context ctx, String key, JSONArray data) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (data == null) {
            data = new JSONArray();
        }

        key = "data_" + key;
        try {
            SharedPreferences sp = getSpInstance(ctx);
            sp.edit().putString(key, data.toString()).commit();
        } catch (Exception e) {
        }
    }

    private static void writeKeysToSP(Context ctx, List<String> keys) {
        JSONArray arr = new JSONArray();
        try {
            if (keys != null) {
                for (int i = 0; i < keys.size(); ++i) {
                    String key = keys.get(i);
                    arr.put(i, key);
                }
            }
        } catch (Exception e) {
        }

        log("writeKeysToSP, str=" + arr);
        // commit writes synchronously; a null list stores "[]", which readKeysFromSP reads back as
        // no keys.
        getSpInstance(ctx).edit().putString("keys", arr.toString()).commit();
    }

    private static class Data {
        public long m_stTime = 0;
        public long m_edTime = 0;
        public long m_stDs = 0;
        public long m_edDs = 0;
        public long m_stUs = 0;
        public long m_edUs = 0;

        /**
         * Fields are read in order, and a missing one stops the rest, which stay at 0.
         */
        public Data(JSONObject data) {
            try {
                m_stTime = data.getLong("stTime");
                m_edTime = data.getLong("edTime");
                m_stDs = data.getLong("stStatR");
                m_edDs = data.getLong("edStatR");
                m_stUs = data.getLong("stStatS");
                m_edUs = data.getLong("edStatS");
            } catch (Exception ignored) {
            }
        }

        public long getDataDown() {
            // A zero start or end counter marks a failed reading, so no delta is computed and 0 is
            // returned.
            return (m_stDs != 0 && m_edDs != 0) ? m_edDs - m_stDs : 0;
        }

        public long getDataUpload() {
            return (m_stUs != 0 && m_edUs != 0) ? m_edUs - m_stUs : 0;
        }

        public long getTimeOffset() {
            return m_edTime - m_stTime;
        }

        @Override
        public String toString() {
            StringBuilder total = new StringBuilder();
            try {
                total.append(new SimpleDateFormat("MM-dd,HH:mm:ss.SSS").format(new Date(m_stTime))
                        + " -> " + new SimpleDateFormat("MM-dd,HH:mm:ss.SSS").format(new Date(m_edTime)));
                total.append(" : " + toReadableTime(m_edTime - m_stTime) + ", ");

                // When a counter is zero, both raw values are printed in brackets instead of a
                // size.
                if (m_stDs != 0 && m_edDs != 0) {
                    total.append("下载数据量=" + toReadableData(m_edDs - m_stDs) + ", ");
                } else {
                    total.append("下载数据量有误[" + m_stDs + "/" + m_edDs + "], ");
                }

                if (m_stUs != 0 && m_edUs != 0) {
                    total.append("上传数据量=" + toReadableData(m_edUs - m_stUs) + " ");
                } else {
                    total.append("上传数据量有误[" + m_stUs + "/" + m_edUs + "] ");
                }
            } catch (Exception e) {
                total = new StringBuilder("数据有误");
            }

            return total.toString();
        }
    }
}
