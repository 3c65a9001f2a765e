/*
 * Background job behind BrowserYellowImageActivity.saveImage. It writes the image through
 * ImageDecodeUtil, then posts the path to YellowImageSaveResultRunnable on the UI thread.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;

class YellowImageSaveTask implements Runnable {

    final OnImageInfo info;
    final BrowserYellowImageActivity activity;

    YellowImageSaveTask(BrowserYellowImageActivity activity, OnImageInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        String path = ImageDecodeUtil.saveImage(activity, info);

        activity.runOnUiThread(new YellowImageSaveResultRunnable(this, path));
    }

}
