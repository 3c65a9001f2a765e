package com.zallarix.stubs.api;

/** Test support: the config the stand-in's discover options carry, which the app has no way to set. */
public final class ServedConfig {
    public static void set(Store store, String json) {
        store.config.getAsJsonObject("discover").addProperty("config", json);
    }
}
