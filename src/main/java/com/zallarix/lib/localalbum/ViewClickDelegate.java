/*
 * Forwards each grid item click to the activity's onItemViewClick, which decides between
 * selecting, cropping and opening the browser.
 */
package com.zallarix.lib.localalbum;

import android.view.View;

class ViewClickDelegate implements View.OnClickListener {
    final SystemAlbumSelectedActivity activity;

    ViewClickDelegate(SystemAlbumSelectedActivity outerClass) {
        activity = outerClass;
    }

    @Override
    public void onClick(View v) {
        activity.onItemViewClick(v);
    }
}
