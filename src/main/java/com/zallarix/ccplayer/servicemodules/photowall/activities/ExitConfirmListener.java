package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.view.View;

/**
 * Confirms leaving the publish screen with unsent text or image.
 */
class ExitConfirmListener implements View.OnClickListener {
    final PhotoWallPublishActivity activity;

    ExitConfirmListener(PhotoWallPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
