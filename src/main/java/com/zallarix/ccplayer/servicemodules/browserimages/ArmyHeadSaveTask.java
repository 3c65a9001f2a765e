/*
 * Saves the currently shown image to the device off the UI thread. It first looks for a decoded
 * bitmap in NetworkManager under a key built from the image URL. If that misses, it tries a key
 * built from the cache URL at an 80 by 76 dp size. Whatever is found is written as a timestamped
 * JPEG, and the result goes back to the UI thread through ShowSaveFailedRunnable or
 * ShowSavePathRunnable.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.graphics.Bitmap;

import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.AppLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class ArmyHeadSaveTask implements Runnable {

    final BrowserArmyHeadActivity activity;

    ArmyHeadSaveTask(BrowserArmyHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String imageUrl = com.nostra13.universalimageloader.b.StringUtil.cacheKey(activity.imageInfo.getUrl(), true, 0, 0);
        Bitmap originBitmap = NetworkManager.getInstance().getBitmap(imageUrl);

        AppLogger.logInfo("ArmyHead", "origin bitmap :" + originBitmap);
        if (originBitmap == null) {
            // The dp sizes are turned into pixels before building the key, so this second key
            // depends on the screen density.
            originBitmap = NetworkManager.getInstance().getBitmap(com.nostra13.universalimageloader.b.StringUtil.cacheKey(activity.imageInfo.getCacheUrl(), true, ScreenUtil.dipToPx(80.0F), ScreenUtil.dipToPx(76.0F)));
        }
        if (originBitmap == null) {
            activity.runOnUiThread(new ShowSaveFailedRunnable(this));
        } else {
            // The name is fourteen digits, year down to second, plus .jpg, so two saves within the
            // same second produce the same file name.
            String path = ImageDecodeUtil.saveBitmap(originBitmap, StoragePaths.getYouxinDir(),
                    new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
            activity.runOnUiThread(new ShowSavePathRunnable(this, path));
        }
    }
}
