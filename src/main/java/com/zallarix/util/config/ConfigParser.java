package com.zallarix.util.config;

import com.zallarix.util.AppLogger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads ini text: "[section]" lines open a section, "key=value" lines add a value to the key
 * (a key given twice keeps both values), lines starting with ';' or '#' are comments. The text
 * comes from data, or from the file at path when data is null. Sections keep their file order.
 */
public class ConfigParser {

    private final String path;
    private final String data;

    public ConfigParser(String path, String data) {
        this.path = path;
        this.data = data;
    }

    /** Unreadable input gives an empty map. */
    public LinkedHashMap<String, Map<String, List<String>>> parse() {
        LinkedHashMap<String, Map<String, List<String>>> result = new LinkedHashMap<>();
        try (Reader source = data != null ? new StringReader(data)
                : new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8);
             BufferedReader reader = new BufferedReader(source)) {
            Map<String, List<String>> section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = new LinkedHashMap<>();
                    result.put(line.substring(1, line.length() - 1).trim(), section);
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq <= 0 || section == null) {
                    continue;
                }
                String key = line.substring(0, eq).trim();
                List<String> values = section.get(key);
                if (values == null) {
                    values = new ArrayList<>();
                    section.put(key, values);
                }
                values.add(line.substring(eq + 1).trim());
            }
        } catch (IOException | RuntimeException e) {
            AppLogger.logWarnWithTrace("ConfigParser", e);
        }
        return result;
    }
}
