/*
 * Keeps a map shared across the process, from local image file paths to their uploaded URLs. The
 * map is loaded from AppCache on first use and written back only when saveCache is called. Every
 * public method is synchronized on the class, so lookups and puts share one lock. getUrlCache
 * replaces a missing stored map with an empty one, so a lookup returns null for unknown paths
 * instead of failing.
 */
package com.zallarix.util.sendsystem;

import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.cache.AppCache;

import java.util.HashMap;

public class UploadedImageUrlCache {

    private static HashMap<String, String> urlCache = null;
    private static final String cacheFilePath = StoragePaths.getTempDir() + "uploaded_imageurls.cache";

    public static synchronized String getUploadedUrl(String localFilePath) {
        String result = null;
        HashMap<String, String> urls = getUrlCache();
        if (urls != null) {
            result = urls.get(localFilePath);
        }
        return result;
    }

    public static synchronized void saveCache() {
        AppCache.saveUploadImageUrls(urlCache);
    }

    public static synchronized void putUploadedUrl(String localFilePath, String onLineUrl) {
        HashMap<String, String> urls = getUrlCache();
        if (urls != null) {
            urls.put(localFilePath, onLineUrl);
        }
    }

    private static void loadCache() {
        urlCache = AppCache.getUploadImageUrls();
    }

    /**
     * Entries put into a fresh empty map exist only in memory until a later saveCache stores them.
     */
    private static synchronized HashMap<String, String> getUrlCache() {
        if (urlCache == null) {
            loadCache();
        }
        if (urlCache == null) {
            urlCache = new HashMap<>();
        }
        return urlCache;
    }
}
