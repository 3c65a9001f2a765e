/*
 * Builds a list of patch records from configuration text read by ConfigParser. Each top-level
 * section becomes one Patch: the section name is its version, and the section's url, rm and size
 * keys fill the other fields. Sections keep the order the parser returns. isDownloaded starts
 * false, and parse never sets it.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.models;

import com.zallarix.util.config.ConfigParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Patch implements Serializable {
    private static final long serialVersionUID = -3360824649887489646L;

    public String version;
    public String url;
    public int rm;
    public long size;

    public boolean isDownloaded = false;

    public static List<Patch> parse(String data) {
        List<Patch> items = new ArrayList<Patch>();
        ConfigParser jsonParse = new ConfigParser(null, data);
        LinkedHashMap<String, Map<String, List<String>>> result = jsonParse.parse();
        for (Entry<String, Map<String, List<String>>> entry : result.entrySet()) {
            Patch item = new Patch();
            item.version = entry.getKey();
            Map<String, List<String>> value = entry.getValue();
            item.url = value.get("url").get(0);
            // The first value under each key is used; Integer.valueOf and Long.valueOf throw
            // NumberFormatException when the text is not a number.
            item.rm = Integer.valueOf(value.get("rm").get(0));
            item.size = Long.valueOf(value.get("size").get(0));
            items.add(item);
        }
        return items;
    }
}
