/*
 * Touch listener that hands every event to the owner's gestureDetector. The touch is consumed only
 * when the detector reports that it handled the event.
 */
package com.zallarix.widget;

import android.view.MotionEvent;
import android.view.View;

class HorizontalListTouchListener implements View.OnTouchListener {
    final HorizontalListView owner;

    HorizontalListTouchListener(HorizontalListView view) {
        this.owner = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return owner.gestureDetector.onTouchEvent(event);
    }
}
