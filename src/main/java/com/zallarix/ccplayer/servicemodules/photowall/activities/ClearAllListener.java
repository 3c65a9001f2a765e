/*
 * Confirm button of a NewsActivity dialog: it closes the dialog, then runs RefreshTask directly on
 * the calling thread.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.view.View;

/**
 * Confirms clearing all messages of this kind.
 */
class ClearAllListener implements View.OnClickListener {
    final NewsActivity activity;

    ClearAllListener(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        new RefreshTask(activity).run();
    }
}
