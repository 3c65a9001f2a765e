/*
 * Keeps one patch version string read from configuration text, and compares dot-separated version
 * strings. parse visits every section of the parsed data and stores each section's patchversion
 * value, so with several sections only the last one remains.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.models;

import android.text.TextUtils;

import com.zallarix.util.config.ConfigParser;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Version implements Serializable {
    private static final long serialVersionUID = -1467944541030985906L;

    private String mVersion;

    // Compares dot-separated versions part by part; a longer part counts as the larger one
    public static int compareVersion(String oldVersion, String newVersion) {
        int result = 0;
        boolean oldEmpty = TextUtils.isEmpty(oldVersion);
        boolean newEmpty = TextUtils.isEmpty(newVersion);
        // An empty or null version sorts below any non-empty one, and two empty versions compare
        // equal (0).
        if (oldEmpty || newEmpty) {
            if (oldEmpty) {
                if (!newEmpty) {
                    result = -1;
                }
            } else {
                result = 1;
            }
        } else {
            String[] oldParts = oldVersion.split("\\.");
            String[] newParts = newVersion.split("\\.");
            int len = Math.min(oldParts.length, newParts.length);
            for (int i = 0; i < len; i++) {
                // Comparing lengths before text puts digit-only parts in numeric order: "9"
                // against "10" gives 1 - 2 = -1, so "1.9" sorts below "1.10". Parts of equal
                // length then fall back to lexical compareTo. The result is a raw difference, not
                // just -1, 0 or 1.
                result = oldParts[i].length() - newParts[i].length();
                if (result != 0) {
                    break;
                }
                result = oldParts[i].compareTo(newParts[i]);
                if (result != 0) {
                    break;
                }
            }
            // When every shared part matches, the version with more parts is larger: "1.2" against
            // "1.2.0" gives 2 - 3 = -1.
            if (result == 0) {
                result = oldParts.length - newParts.length;
            }
        }
        return result;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public static Version parse(String url, String data) {
        ConfigParser jsonParse = new ConfigParser(url, data);
        LinkedHashMap<String, Map<String, List<String>>> result = jsonParse.parse();
        Version patchVersion = new Version();
        for (Entry<String, Map<String, List<String>>> entry : result.entrySet()) {
            Map<String, List<String>> value = entry.getValue();
            String item = value.get("patchversion").get(0);
            patchVersion.setVersion(item);
        }
        return patchVersion;
    }
}
