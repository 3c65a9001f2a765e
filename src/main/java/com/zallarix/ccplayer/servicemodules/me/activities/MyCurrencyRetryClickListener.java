/*
 * Click handler for the retry control. Like the refresh listener, it only calls
 * MyCurrencyActivity.onExchangeClicked.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;

class MyCurrencyRetryClickListener implements View.OnClickListener {

    final MyCurrencyActivity activity;

    MyCurrencyRetryClickListener(MyCurrencyActivity myCurrencyActivity) {
        this.activity = myCurrencyActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onExchangeClicked();
    }
}
