package com.zallarix.stubs.api;

import com.google.gson.JsonObject;

import java.util.List;

/** Test support: what the API stand-in holds that it has no call to list. */
public final class Held {
    public static List<JsonObject> reports(Store store) {
        return store.reports;
    }
}
