/*
 * Closes the publish-style image browser when its back view is tapped, by passing the click to the
 * activity's own onBackPressed handling.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final BrowserPublishLargeImagesActivity activity;

    BackClickListener(BrowserPublishLargeImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
