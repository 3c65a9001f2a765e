/*
 * Stores values by key as files, in one folder per bucket under the app cache, with each file
 * holding one Java-serialized object. JSON objects are stored as their text and parsed back on
 * read. get hands out one instance per folder path, so every caller of the same bucket shares one
 * object and its lock. Writing null deletes the entry, and any read failure yields null rather
 * than an exception.
 */
package com.zallarix.util.cache;

import android.content.Context;

import com.zallarix.util.AppLogger;
import com.zallarix.util.PasswordHasher;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Disk cache of one bucket (an account uid, or 0 for the whole device): one file per key under
 * the bucket's folder, holding the value serialized. Strings and JSON objects are kept as text.
 */
public class ACache {

    private static final String TAG = "ACache";
    /**
     * Keyed by the bucket folder's absolute path and guarded by the static synchronized get.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    /** The cache root under the app's cache folder. */
    public static File getCacheDir(Context context) {
        File root = new File(context.getCacheDir(), "ACache");
        root.mkdirs();
        return root;
    }

    /**
     * For example, bucket 42 maps to the folder 42 under the cache root, and a second call with 42
     * returns the same instance.
     */
    public static synchronized ACache get(Context context, long bucket) {
        File dir = new File(getCacheDir(context), String.valueOf(bucket));
        String key = dir.getAbsolutePath();
        ACache cache = INSTANCES.get(key);
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(key, cache);
        }
        return cache;
    }

    private File fileOf(String key) {
        dir.mkdirs();
        // The file name is the MD5 hex of the key, so any key string gives a fixed-length name.
        // The folder is recreated here in case it was removed since.
        return new File(dir, PasswordHasher.md5Hex(key));
    }

    public void put(String key, String value) {
        write(key, value);
    }

    public void put(String key, JSONObject value) {
        write(key, value == null ? null : value.toString());
    }

    public void put(String key, Object value) {
        // A non-serializable value is logged and skipped, leaving any earlier value for the key in
        // place.
        if (value != null && !(value instanceof Serializable)) {
            AppLogger.logWarn(TAG, "not serializable: " + value.getClass().getName());
            return;
        }
        write(key, value);
    }

    private synchronized void write(String key, Object value) {
        File file = fileOf(key);
        if (value == null) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            AppLogger.logWarnWithTrace(TAG, e);
            // A failed write may leave a partial file, so it is removed to keep later reads from
            // seeing it.
            file.delete();
        }
    }

    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            AppLogger.logWarnWithTrace(TAG, e);
            return null;
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        // A stored object that is not a String reads as null here.
        return value instanceof String ? (String) value : null;
    }

    public JSONObject getAsJSONObject(String key) {
        String text = getAsString(key);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        // False when there was no file to delete.
        return fileOf(key).delete();
    }
}
