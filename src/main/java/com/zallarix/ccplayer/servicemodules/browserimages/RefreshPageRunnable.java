package com.zallarix.ccplayer.servicemodules.browserimages;

/**
 * Runs closeWithAnimation on the activity when this runnable runs.
 */
class CloseWithAnimationRunnable implements Runnable {

    final BrowserPublishLargeImagesActivity activity;

    CloseWithAnimationRunnable(BrowserPublishLargeImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.closeWithAnimation();
    }
}
