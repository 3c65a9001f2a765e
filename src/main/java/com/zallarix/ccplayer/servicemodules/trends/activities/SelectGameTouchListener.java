/*
 * Touch listener that hides the soft keyboard of SelectGameActivity on every touch and returns
 * false, so the touch still reaches the view.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.view.MotionEvent;
import android.view.View;

import com.zallarix.util.KeyboardUtil;

class SelectGameTouchListener implements View.OnTouchListener {
    final SelectGameActivity activity;

    SelectGameTouchListener(SelectGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        KeyboardUtil.hideKeyboardForActivity(activity);
        return false;
    }
}
