// Stand-in for OkGo's CacheManager (com.lzy.okgo.cache.CacheManager, not served): converted results
// kept by cache key, serialized to files in the application's cache folder when there is one.
package com.lzy.okgo.cache;

import android.app.ActivityThread;
import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain results with no expiry here; OkGo keeps CacheEntity rows, with headers and save time, in
 * an SQLite database.
 */
public enum CacheManager {
    INSTANCE;

    private final ConcurrentHashMap<String, Object> memory = new ConcurrentHashMap<>();

    private File fileOf(String key) {
        Application app = ActivityThread.currentApplication();
        if (app == null) return null;
        File dir = new File(app.getCacheDir(), "okgo_cache");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    public Object get(String key) {
        if (key == null) return null;
        Object data = memory.get(key);
        if (data != null) return data;
        File file = fileOf(key);
        if (file == null || !file.isFile()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            if (!key.equals(in.readObject())) return null;
            data = in.readObject();
            memory.put(key, data);
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public void replace(String key, Object data) {
        if (key == null || data == null) return;
        memory.put(key, data);
        File file = fileOf(key);
        if (file == null || !(data instanceof Serializable)) return;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(key);
            out.writeObject(data);
        } catch (Exception e) {
            file.delete();
        }
    }

    public boolean remove(String key) {
        if (key == null) return false;
        boolean had = memory.remove(key) != null;
        File file = fileOf(key);
        return (file != null && file.delete()) || had;
    }
}
