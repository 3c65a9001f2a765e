package com.zallarix.lib.localalbum;

import android.view.View;

/** A tap on the image shows or hides the top and bottom bars. */
class ImageClickListener implements View.OnClickListener {

    final BrowserAlbumLargeImagesActivity activity;

    ImageClickListener(BrowserAlbumLargeImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleOverlay();
    }
}
