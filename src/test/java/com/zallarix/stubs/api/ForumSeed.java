package com.zallarix.stubs.api;

/** Test support: what the stand-in holds that the app has no way to create (forum admins, hosted packages). */
public final class ForumSeed {
    public static void admin(Store store, int uid) {
        store.users.get(uid).addProperty("tiebaSuperAdmin", 1);
    }

    /** A file the stand-in serves under /files/name. */
    public static void file(Store store, String name, byte[] bytes) {
        store.files.put(name, bytes);
    }
}
