package com.zallarix.stubs.api;

import com.google.gson.JsonElement;

/** Test support: what the stand-in holds that the app has no way to create (forum admins, hosted packages, releases). */
public final class ForumSeed {
    public static void admin(Store store, int uid) {
        store.users.get(uid).addProperty("tiebaSuperAdmin", 1);
    }

    /** A file the stand-in serves under /files/name. */
    public static void file(Store store, String name, byte[] bytes) {
        store.files.put(name, bytes);
    }

    /** Offers a release newer than the app's (optional), its package at url; returns the offer it replaces. */
    public static JsonElement release(Store store, String version, String url, int size) {
        JsonElement before = store.config.get("update");
        store.config.add("update", Json.obj("appver", version, "forcever", "1.0.0", "url", url,
                "title", "新版本" + version, "desc", "修复了一些问题", "size", size));
        return before;
    }

    /** Puts back the offer that release replaced. */
    public static void unrelease(Store store, JsonElement before) {
        store.config.add("update", before);
    }
}
