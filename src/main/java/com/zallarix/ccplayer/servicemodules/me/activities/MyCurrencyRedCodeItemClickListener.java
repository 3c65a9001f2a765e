/*
 * Handles a tap on any item of the currency list by fetching a red code. The tapped position and
 * id are not used.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

class MyCurrencyRedCodeItemClickListener implements AdapterView.OnItemClickListener {

    final MyCurrencyActivity activity;

    MyCurrencyRedCodeItemClickListener(MyCurrencyActivity myCurrencyActivity) {
        this.activity = myCurrencyActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The processing dialog is shown before the request goes out, with true as its second
        // argument.
        this.activity.showProcessingDialog(AppInfoUtil.getString(R.string.hint_getting_redcode), true);
        ApiRequests.fetchHongBaoCode(this.activity, new MyCurrencyRedCodeCallback(this));
    }
}
