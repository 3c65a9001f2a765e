/*
 * Forwards a touch to the owning activity's gesture detector only when it lands on that activity's
 * title bar, and reports it consumed only if the detector does.
 */
package com.zallarix.ccplayer.base;

import android.view.MotionEvent;
import android.view.View;

class TitleBarTouchListener implements View.OnTouchListener {

    final TitleBarActivity activity ;

    TitleBarTouchListener(TitleBarActivity act) {
        activity = act;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.mTitleBar == v && activity.gestureDetector.onTouchEvent(event);
    }
}
