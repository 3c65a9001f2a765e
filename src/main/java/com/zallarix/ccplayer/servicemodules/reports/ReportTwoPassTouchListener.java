/*
 * Hides the soft keyboard on any touch of the view but returns false, so the view still handles
 * the touch, such as a photo tap on the grid.
 */
package com.zallarix.ccplayer.servicemodules.reports;

import android.view.MotionEvent;
import android.view.View;

import com.zallarix.util.KeyboardUtil;

class ReportTwoPassTouchListener implements View.OnTouchListener {

    final ReportTwoActivity activity;

    ReportTwoPassTouchListener(ReportTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        KeyboardUtil.hideKeyboardForActivity(activity);
        return false;
    }
}
