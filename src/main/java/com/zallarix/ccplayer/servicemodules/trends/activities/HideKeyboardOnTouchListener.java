/*
 * Touch listener that hides the soft keyboard of a BasePublishActivity on every touch and returns
 * false, so the touched view still handles the event normally.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.view.MotionEvent;
import android.view.View;

import com.zallarix.util.KeyboardUtil;

class HideKeyboardOnTouchListener implements View.OnTouchListener {
    final BasePublishActivity activity;

    HideKeyboardOnTouchListener(BasePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        KeyboardUtil.hideKeyboardForActivity(activity);
        return false;
    }
}
