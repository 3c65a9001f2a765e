/*
 * Keeps one Gson for the whole app and routes parsing and serialization through it; fromJsonWith
 * uses a caller's Gson instead when one is given.
 */
package com.lzy.okcallback;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * 描述：整个应用程序共享一个Gson对象
 */
public class JsonUtils {

    /**
     * The JVM creates this Gson once, on the first call to defaultGson, when the holder class is
     * initialized, and does so once across threads.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    private static Gson defaultGson() {
        return GsonHolder.gson;
    }

    public static <T> T fromJsonWith(Gson gson, String json, Type type) {
        if (gson == null) {
            gson = defaultGson();
        }
        return gson.fromJson(json, type);
    }

    public static <T> T fromJsonReader(JsonReader reader, Type type) {
        return defaultGson().fromJson(reader, type);
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        return defaultGson().fromJson(json, type);
    }


    public static String toJson(Object src) {
        return defaultGson().toJson(src);
    }
}
