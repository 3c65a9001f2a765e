/*
 * Runnable that loads the activity's bitmap into its crop view, reading the bitmap only when run.
 */
package com.zallarix.lib.localalbum;

class PhotoWallCutInitTask implements Runnable {
    final PhotoWallCutActivity activity;

    PhotoWallCutInitTask(PhotoWallCutActivity outerClass) {
        activity = outerClass;
    }

    @Override
    public void run() {
        activity.cropImageView.setBitmap(activity.bitmap, true);
    }
}
