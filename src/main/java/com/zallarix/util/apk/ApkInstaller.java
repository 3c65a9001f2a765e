/*
 * Hands an apk file to whichever activity views package archives, and returns whether one was
 * started. It returns false without starting anything when the context or file is missing, or when
 * no activity takes the intent.
 */
package com.zallarix.util.apk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.zallarix.util.AppLogger;

import java.io.File;

/**
 * Hands a downloaded apk to the system installer. A missing file does nothing.
 */
public class ApkInstaller {

    public static boolean install(Context context, File apk) {
        if (context == null || apk == null || !apk.isFile()) {
            AppLogger.logWarn("ApkInstaller", "apk not found: " + apk);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            AppLogger.logWarnWithTrace("ApkInstaller", e);
            return false;
        }
    }
}
