package com.zallarix.util.file;

import android.content.Context;

import com.zallarix.lib.storage.FileUtil;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders, given as paths. Missing folders count as empty.
 */
public class CacheUtil {

    /** Total size of the folders, e.g. "3.50M"; nothing cached gives "0.00M". */
    public static String getCacheSize(Context context, String[] paths) {
        long total = 0;
        if (paths != null) {
            for (String path : paths) {
                total += FileUtil.getSize(new File(path));
            }
        }
        return String.format(Locale.US, "%.2fM", total / 1024.0 / 1024.0);
    }

    /** Empties every folder but keeps the folders themselves. */
    public static void clearCache(Context context, String[] paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            FileUtil.clearDir(new File(path));
        }
    }
}
