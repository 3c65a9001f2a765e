package com.zallarix.lib.imageloader;

import java.io.File;
import java.io.FilenameFilter;

/** Picks the thumbnail files this cache wrote: their names end with the cache-key suffix. */
class CacheFileFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith("loc_pic_cache");
    }
}
