package com.zallarix.lib.localalbum;

import android.view.View;

/** The top bar's check mark selects or unselects the image shown. */
class TopRightClickListener implements View.OnClickListener {

    final ActionBarSetupTask task;

    TopRightClickListener(ActionBarSetupTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.activity.toggleSelectImage();
    }
}
