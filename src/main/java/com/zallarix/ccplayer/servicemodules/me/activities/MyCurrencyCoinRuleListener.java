/*
 * Click listener that opens the coin rule screen by passing its stored MyCurrencyActivity to
 * CoinRuleActivity.start.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;

class MyCurrencyCoinRuleListener implements View.OnClickListener {
    final MyCurrencyActivity activity;

    MyCurrencyCoinRuleListener(MyCurrencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CoinRuleActivity.start(activity);
    }
}
