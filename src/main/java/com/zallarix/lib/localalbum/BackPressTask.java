package com.zallarix.lib.localalbum;

/** Runs the zoom-out exit once the bars hidden by the back press are gone. */
class BackPressTask implements Runnable {

    final BrowserAlbumLargeImagesActivity activity;

    BackPressTask(BrowserAlbumLargeImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitWithAnimation();
    }
}
