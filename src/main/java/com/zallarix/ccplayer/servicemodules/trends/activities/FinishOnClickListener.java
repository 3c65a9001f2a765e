/*
 * Click listener that closes the given TrendsPublishActivity by calling its finish() whenever the
 * bound view is tapped.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final TrendsPublishActivity activity;

    FinishOnClickListener(TrendsPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
