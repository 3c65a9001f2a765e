/*
 * Hides the activity's audio mode view with View.GONE, so the view also stops taking layout space.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

class HideViewRunnable implements Runnable {

    private final BaseWhisperActivity activity;

    HideViewRunnable(BaseWhisperActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        activity.audioModeView.setVisibility(View.GONE);
    }
}
