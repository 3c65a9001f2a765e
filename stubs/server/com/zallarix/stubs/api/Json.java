// HTTP-backend stand-in: small helpers over Gson's JsonObject.
package com.zallarix.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Json {
    private Json() {
    }

    /** An object from key, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String key, Object v) {
        if (v instanceof JsonElement) o.add(key, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(key, (Number) v);
        else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
        else o.addProperty(key, v == null ? "" : v.toString());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    /** Parses JSON text; text that is not JSON gives null. */
    static JsonElement parse(String text) {
        try {
            return text == null || text.isEmpty() ? null : JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonArray arr(String text) {
        JsonElement e = parse(text);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /**
     * A page of items, newest first: those whose idKey is below lastId (all when lastId is 0),
     * at most count of them (20 when count is 0).
     */
    static List<JsonObject> page(List<JsonObject> items, String idKey, int lastId, int count) {
        List<JsonObject> sorted = new ArrayList<>(items);
        Collections.reverse(sorted);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : sorted) {
            if (lastId > 0 && num(o, idKey) >= lastId) continue;
            out.add(o);
            if (out.size() >= (count > 0 ? count : 20)) break;
        }
        return out;
    }
}
