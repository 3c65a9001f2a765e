/*
 * Two-level string map that load reads from AppCache.getCommonDrafts and save writes back whole;
 * changes persist only when save is called.
 */
package com.zallarix.ccplayer.cache;

import com.zallarix.util.cache.AppCache;

import java.util.HashMap;

public class StringMapCache {

  private HashMap<String, HashMap<String, String>> data = new HashMap<>();

  public void load() {
    data = AppCache.getCommonDrafts();
    if(data == null){
      data = new HashMap<>();
    }
  }

  public void save() {
    AppCache.saveCommonDrafts(data);
  }

  /**
   * A missing outer key yields a fresh map that is not stored, so get on an unknown key returns
   * null without adding an entry; put stores it.
   */
  private HashMap<String, String> getSubMap(String key) {
    return data.get(key) == null ? new HashMap<String, String>() : data.get(key);
  }

  public void put(String key, String nestedKey, String value) {
    HashMap<String, String> subMap = getSubMap(key);
    subMap.put(nestedKey, value);
    data.put(key, subMap);
  }

  public String get(String key, String nestedKey) {
    return getSubMap(key).get(nestedKey);
  }
}
