package com.zallarix.ccplayer.servicemodules.session.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The screen went off: the sidebar's letter popup is closed.
 */
class ScreenOffReceiver extends BroadcastReceiver {

    final BaseContactsFragment fragment;

    ScreenOffReceiver(BaseContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.hideSliderPopupView();
    }
}
