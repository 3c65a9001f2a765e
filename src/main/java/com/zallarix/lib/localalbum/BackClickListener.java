/*
 * Handles the title bar back button by returning the current selection as a cancelled result and
 * finishing the grid page.
 */
package com.zallarix.lib.localalbum;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SystemAlbumSelectedActivity activity;

    BackClickListener(SystemAlbumSelectedActivity outerClass) {
        activity = outerClass;
    }

    @Override
    public void onClick(View v) {
        activity.returnResult(true);
    }
}
