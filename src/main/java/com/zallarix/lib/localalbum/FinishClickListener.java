/*
 * Finishes the album list activity on click; no result is set and no other state is touched here.
 */
package com.zallarix.lib.localalbum;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final SystemAlbumActivity2 activity;

    FinishClickListener(SystemAlbumActivity2 outerClass) {
        activity = outerClass;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
