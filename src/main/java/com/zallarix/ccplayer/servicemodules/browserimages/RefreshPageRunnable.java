/*
 * When run, closes the publish-style image browser through its closeWithAnimation path rather than
 * a plain finish.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

class RefreshPageRunnable implements Runnable {

    final BrowserPublishLargeImagesActivity activity;

    RefreshPageRunnable(BrowserPublishLargeImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.closeWithAnimation();
    }
}
