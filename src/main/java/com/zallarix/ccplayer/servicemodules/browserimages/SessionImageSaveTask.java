/*
 * Saves the given image through ImageDecodeUtil on the calling worker thread. It hands the
 * resulting path, which may be empty, to SessionImageSaveResultRunnable on the activity's UI
 * thread for the toast.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;

class SessionImageSaveTask implements Runnable {

    final OnImageInfo info;
    final BrowserSessionLargeImagesActivity activity;

    SessionImageSaveTask(BrowserSessionLargeImagesActivity activity, OnImageInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        String path = ImageDecodeUtil.saveImage(activity, info);

        activity.runOnUiThread(new SessionImageSaveResultRunnable(this, path));
    }
}
