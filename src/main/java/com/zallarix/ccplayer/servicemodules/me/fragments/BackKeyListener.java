package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back while the pages are pinned to the top does what the back button does; otherwise the key
 * goes on to the activity.
 */
class BackKeyListener implements View.OnKeyListener {
    final WTDiscoverFragment fragment;

    BackKeyListener(WTDiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment.selected) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                fragment.handleOnClick(fragment.backView);
            }
            return true;
        }
        return false;
    }
}
