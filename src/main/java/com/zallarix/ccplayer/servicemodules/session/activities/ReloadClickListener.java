/*
 * On click, runs the activity's hideViewRunnable directly on the calling thread instead of posting
 * it, so the view hides at once.
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    private final BaseWhisperActivity activity;

    ReloadClickListener(BaseWhisperActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideViewRunnable.run();
    }
}
