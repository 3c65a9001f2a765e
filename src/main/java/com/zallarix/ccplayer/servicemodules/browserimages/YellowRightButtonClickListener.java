/*
 * Installed on BrowserYellowImageActivity's right title-bar button; its onClick body is empty, so
 * a tap there changes nothing.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.view.View;

class YellowRightButtonClickListener implements View.OnClickListener {

    final BrowserYellowImageActivity activity;

    YellowRightButtonClickListener(BrowserYellowImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
