package com.zallarix.util.cache;

import android.util.LruCache;

/** In-memory cache that keeps at most maxSize entries, dropping the least recently used. */
public class MemoryLruCache<K, V> extends LruCache<K, V> {

    public MemoryLruCache(int maxSize) {
        super(maxSize);
    }
}
