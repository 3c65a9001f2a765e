/*
 * Each click opens CoinRuleActivity through its static start method, with the currency activity as
 * the context.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;

class MyCurrencyRuleClickListener implements View.OnClickListener {

    final MyCurrencyActivity activity;

    MyCurrencyRuleClickListener(MyCurrencyActivity myCurrencyActivity) {
        this.activity = myCurrencyActivity;
    }

    @Override
    public void onClick(View v) {
        CoinRuleActivity.start(this.activity);
    }
}
