/*
 * Hides the owning activity's soft keyboard when a touch arrives while the keyboard is up.
 */
package com.zallarix.ccplayer.base;

import android.view.MotionEvent;
import android.view.View;

/**
 * View.OnTouchListener impl for dismissing keyboard in BaseXListViewActivity.
 */
class ActivityKeyboardDismissListener implements View.OnTouchListener
{

    final BaseXListViewActivity activity;

    ActivityKeyboardDismissListener(BaseXListViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean consumed = false;
        // The touch is consumed only when the keyboard was showing, so that first tap just closes
        // it; otherwise false lets the view handle the touch as usual.
        if (activity.isSoftKeyboardPopUp())
        {
            activity.hideSoftKeyboard();
            consumed = true;
        }
        return consumed;
    }
}
