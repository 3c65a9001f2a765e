/*
 * Click listener for the currency screen's retry action: each click calls requestInitialData on
 * the stored activity again.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;

class MyCurrencyRetryListener implements View.OnClickListener {
    final MyCurrencyActivity activity;

    MyCurrencyRetryListener(MyCurrencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestInitialData();
    }
}
