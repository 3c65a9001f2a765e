package com.zallarix.stubs.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Test support: what the app sent the stand-in, for checks (the uploaded log entries and zips). */
public final class Sent {
    /** The log entries kept, each as the parameters sent ("logtype", "filename", ...). */
    public static List<String> logs(Store store) {
        List<String> found = new ArrayList<>();
        synchronized (store) {
            for (com.google.gson.JsonObject entry : store.logs) found.add(entry.toString());
        }
        return found;
    }

    /** The uploaded zip files' bytes. */
    public static List<byte[]> zips(Store store) {
        List<byte[]> found = new ArrayList<>();
        synchronized (store) {
            for (Map.Entry<String, byte[]> f : store.files.entrySet()) if (f.getKey().endsWith(".zip")) found.add(f.getValue());
        }
        return found;
    }
}
