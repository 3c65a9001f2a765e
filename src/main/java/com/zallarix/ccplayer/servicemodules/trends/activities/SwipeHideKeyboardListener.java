package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.view.MotionEvent;
import android.view.View;

import com.zallarix.util.KeyboardUtil;

/**
 * Hides the keyboard when a touch moves down by more than 30 px from where it started.
 */
class SwipeHideKeyboardListener implements View.OnTouchListener {
    float startY;
    boolean dragged;
    final BasePublishActivity activity;

    SwipeHideKeyboardListener(BasePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A down starts tracking. A move checks the drag distance. An up after a drag returns
        // true so the release is consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragged = false;
            startY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only downward motion counts, because view y grows downward. An upward move never
            // hides.
            if (event.getY() - startY > 30.0f) {
                KeyboardUtil.hideKeyboardForActivity(activity);
                dragged = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && dragged) {
            dragged = false;
            return true;
        }
        return false;
    }
}
