/*
 * Hides the soft keyboard on any touch of the view, then consumes the event so the view does no
 * further handling of it.
 */
package com.zallarix.ccplayer.servicemodules.reports;

import android.view.MotionEvent;
import android.view.View;

import com.zallarix.util.KeyboardUtil;

class ReportTwoHideKeyboardListener implements View.OnTouchListener {

    final ReportTwoActivity activity;

    ReportTwoHideKeyboardListener(ReportTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        KeyboardUtil.hideKeyboardForActivity(activity);
        return true;
    }
}
