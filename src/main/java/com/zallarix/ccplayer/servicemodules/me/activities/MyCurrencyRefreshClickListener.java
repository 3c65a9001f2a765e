/*
 * Click handler for the refresh control that calls MyCurrencyActivity.onExchangeClicked, the same
 * action the retry listener takes.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;

class MyCurrencyRefreshClickListener implements View.OnClickListener {

    final MyCurrencyActivity activity;

    MyCurrencyRefreshClickListener(MyCurrencyActivity myCurrencyActivity) {
        this.activity = myCurrencyActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onExchangeClicked();
    }
}
