// Stand-in for OkGo's CacheMode (com.lzy.okgo.cache.CacheMode, not served).
package com.lzy.okgo.cache;

public enum CacheMode {
    /** request only, nothing is cached */
    DEFAULT,
    NO_CACHE,
    /** request; when it fails, the cached result is delivered */
    REQUEST_FAILED_READ_CACHE,
    /** the cached result when there is one, else the request */
    IF_NONE_CACHE_REQUEST,
    /** the cached result first, then the request */
    FIRST_CACHE_THEN_REQUEST
}
