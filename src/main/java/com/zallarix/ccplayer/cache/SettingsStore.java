/*
 * Thin wrapper over one private Android SharedPreferences file named by the constructor. Getters
 * return fixed sentinels for absent keys instead of taking defaults: -1 for int and long, "" for
 * string. getBoolean is the exception and takes a default. Every write opens its own editor and
 * calls apply.
 */
package com.zallarix.ccplayer.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储管理类
 *
 */
public class SettingsStore {

    private SharedPreferences preferences;

    public SettingsStore(Context context, String settings) {
        preferences = context.getSharedPreferences(settings, Context.MODE_PRIVATE);
    }

    /**
     * 清除存储的全部数据
     */
    public void clearAll() {
        // Removes only the keys of this store's file.
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public int getInt(String key) {
        // An absent key returns -1, which cannot be told apart from a stored -1. AppSettings
        // relies on this and treats negatives as unset.
        return preferences.getInt(key, -1);
    }

    public long getLong(String key) {
        return preferences.getLong(key, -1);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
